/*
 * Common type for top-level functions and methods, which are named and have signatures.
 */
package com.selradex.psi;

public interface GoFunctionOrMethodDeclaration extends GoSignatureOwner, GoTopLevelDeclaration, GoNamedElement {
}
