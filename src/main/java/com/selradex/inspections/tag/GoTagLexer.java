/*
 * Hand-written lexer for tag text: start sets the range, and each advance reads one token
 * beginning where the previous one ended. It keeps no state between tokens, so getState is always
 * 0.
 */
package com.selradex.inspections.tag;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.*;

/**
 * Splits a tag's text into contiguous KEY, COLON, VALUE and SPACE tokens that cover every character.
 */
public class GoTagLexer extends Lexer {
  private CharSequence myBuffer = "";
  private int myEnd;
  private int myTokenStart;
  private int myTokenEnd;
  private IElementType myTokenType;

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    // Seeding the token end with the start offset lets advance read the first token.
    myTokenEnd = startOffset;
    advance();
  }

  @Override
  public void advance() {
    myTokenStart = myTokenEnd;
    // At the range end the type becomes null, which marks the end of input.
    if (myTokenStart >= myEnd) {
      myTokenType = null;
      return;
    }
    char c = myBuffer.charAt(myTokenStart);
    int i = myTokenStart + 1;
    if (c == ':') {
      myTokenType = GoTagToken.COLON;
    }
    else if (c == ' ') {
      while (i < myEnd && myBuffer.charAt(i) == ' ') i++;
      myTokenType = GoTagToken.SPACE;
    }
    else if (c == '"') {
      while (i < myEnd && myBuffer.charAt(i) != '"') i += myBuffer.charAt(i) == '\\' ? 2 : 1;
      // The +1 takes the closing quote; when the value is unterminated, or a trailing backslash
      // stepped past the end, min keeps the end at the range end.
      i = Math.min(i + 1, myEnd);
      myTokenType = GoTagToken.VALUE;
    }
    else {
      while (i < myEnd && " :\"".indexOf(myBuffer.charAt(i)) < 0) i++;
      myTokenType = GoTagToken.KEY;
    }
    myTokenEnd = i;
  }

  @Override
  public int getState() {
    return 0;
  }

  @Override
  public @Nullable IElementType getTokenType() {
    return myTokenType;
  }

  @Override
  public int getTokenStart() {
    return myTokenStart;
  }

  @Override
  public int getTokenEnd() {
    return myTokenEnd;
  }
}
