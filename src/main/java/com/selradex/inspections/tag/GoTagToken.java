/*
 * Token types that GoTagLexer emits and GoTagParser reads.
 */
package com.selradex.inspections.tag;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.*;

/**
 * The tokens of a tag: KEY is a run of characters other than space, colon and quote; VALUE is a quoted value,
 * quotes included, up to the next unescaped quote or the end of the text.
 */
public class GoTagToken extends IElementType {
  public static final GoTagToken KEY = new GoTagToken("KEY");
  public static final GoTagToken COLON = new GoTagToken("COLON");
  public static final GoTagToken VALUE = new GoTagToken("VALUE");
  /**
   * SPACE covers a run of spaces between entries; tabs are not spaces here and end up inside keys.
   */
  public static final GoTagToken SPACE = new GoTagToken("SPACE");

  private GoTagToken(@NotNull @NonNls String debugName) {
    super(debugName, GoTagLanguage.INSTANCE);
  }
}
