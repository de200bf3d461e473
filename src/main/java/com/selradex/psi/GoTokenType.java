/*
 * The element type of a Go lexer token; each instance is bound to the Go language and named by the
 * debug text it is given.
 */
package com.selradex.psi;

import com.selradex.GoLanguage;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class GoTokenType extends IElementType {
  public GoTokenType(@NotNull String debugName) {
    super(debugName, GoLanguage.INSTANCE);
  }
}
