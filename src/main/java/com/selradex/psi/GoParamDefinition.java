/*
 * Parameter definition: a named element that declares nothing more.
 */
package com.selradex.psi;

public interface GoParamDefinition extends GoNamedElement {
}
