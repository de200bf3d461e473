/*
 * Parenthesised expression: an expression subtype that adds no members.
 */
package com.selradex.psi;

public interface GoParenthesesExpr extends GoExpression {
}
