/*
 * Judges from an expression's form alone, with no data flow, whether it is surely nil, surely not
 * nil or unknown.
 */
package com.selradex.dataflow;

import com.selradex.psi.*;
import com.selradex.psi.impl.GoPsiUtil;
import com.intellij.psi.tree.IElementType;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

import static com.selradex.psi.GoElementTypes.*;

public final class GoNilnessFunction {
  /**
   * Each entry is compared exactly with a call's callee text, so a package imported under another
   * name, as in "e.New", is not recognised.
   */
  private static final Set<String> NOT_NIL_CALLS = Set.of("errors.New", "fmt.Errorf", "new", "make");

  // Nil for `nil`; not nil for literals, `&x` and the calls that always give a value.
  public static @NotNull GoNilness getExpressionNilness(GoExpression expression) {
    // Parentheses are stripped first, so `(nil)` counts as nil.
    GoExpression e = expression.unwrapParentheses();
    IElementType kind = e.getNode().getElementType();
    if (e instanceof GoReferenceExpression) return e.getText().equals("nil") ? GoNilness.NIL : GoNilness.UNKNOWN;
    // A call is judged by its callee's text, e.g. `make([]int, 3)` has the first child `make`. A
    // unary expression is not nil only for `&`, so `*p` stays unknown.
    boolean notNil = kind == CALL_EXPR ? NOT_NIL_CALLS.contains(e.getFirstChild().getText()) : kind == UNARY_EXPR ? "&".equals(GoPsiUtil.getOperator(e))
                                                                                          : Set.of(LITERAL, STRING_LITERAL, COMPOSITE_LIT, FUNCTION_LIT).contains(kind);
    return notNil ? GoNilness.NOT_NIL : GoNilness.UNKNOWN;
  }
}
