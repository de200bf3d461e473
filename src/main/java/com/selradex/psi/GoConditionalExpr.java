/*
 * Marker expression subtype that declares no members beyond those of GoExpression.
 */
package com.selradex.psi;

public interface GoConditionalExpr extends GoExpression {
}
