/*
 * Label definition: a named element that adds nothing.
 */
package com.selradex.psi;

public interface GoLabelDefinition extends GoNamedElement {
}
