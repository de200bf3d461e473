/*
 * Reference to a label: a composite element with no members.
 */
package com.selradex.psi;

public interface GoLabelRef extends GoCompositeElement {
}
