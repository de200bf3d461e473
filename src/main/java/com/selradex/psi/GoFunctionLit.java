/*
 * Function literal: both an expression and the owner of a signature.
 */
package com.selradex.psi;

public interface GoFunctionLit extends GoExpression, GoSignatureOwner {
}
