/*
 * Marker for declarations that may appear at file level, such as types, variables and constants.
 */
package com.selradex.psi;

public interface GoTopLevelDeclaration extends GoCompositeElement {
}
