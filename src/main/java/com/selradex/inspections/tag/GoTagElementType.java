/*
 * Node types that GoTagParser builds over GoTagLexer's tokens, one shared instance each.
 */
package com.selradex.inspections.tag;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.*;

/**
 * ENTRY holds KEY, the colon and VALUE; KEY and VALUE each wrap their one token.
 */
public class GoTagElementType extends IElementType {
  /**
   * Parser and PSI code compare these by identity, so they are never created elsewhere.
   */
  public static final GoTagElementType ENTRY = new GoTagElementType("ENTRY");
  public static final GoTagElementType KEY = new GoTagElementType("KEY");
  public static final GoTagElementType VALUE = new GoTagElementType("VALUE");

  private GoTagElementType(@NotNull @NonNls String debugName) {
    super(debugName, GoTagLanguage.INSTANCE);
  }
}
