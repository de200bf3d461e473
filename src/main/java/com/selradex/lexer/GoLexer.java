/*
 * Hand-written lexer for Go source: advance fixes the state for the token it reads, lexes one
 * token at the current offset, then sets the next state from that token's type. Only tokens other
 * than white space and comments change the next state, so the newline after return // done still
 * ends the statement. Words are checked against KEYWORDS and operator text against OPERATORS,
 * longest match first.
 */
package com.selradex.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.*;

import static com.selradex.psi.GoTokenTypes.*;

/**
 * Go tokens as gofmt writes them. The state is 1 where a newline ends a statement (Go's semicolon insertion); that
 * newline is a SEMICOLON_SYNTHETIC token, any other is white space.
 */
public class GoLexer extends Lexer {
  /**
   * A newline after one of these ends a statement: a name, a literal, break, continue,
   * fallthrough, return, ++, -- or a closing bracket.
   */
  private static final TokenSet ENDS_STATEMENT = TokenSet.create(IDENTIFIER, INT, FLOAT, IMAGINARY, CHAR, STRING, RAW_STRING,
                                                                 BREAK, CONTINUE, FALLTHROUGH, RETURN, PLUS_PLUS, MINUS_MINUS,
                                                                 RPAREN, RBRACK, RBRACE);
  private CharSequence myBuffer;
  private int myEnd;
  private int myStart;
  private int myTokenEnd;
  /**
   * myState belongs to the current token; myNextState is carried over to the next advance.
   */
  private int myState;
  private int myNextState;
  private IElementType myType;

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myTokenEnd = startOffset;
    // The initial state goes in through myNextState, so advance makes it the first token's state.
    myNextState = initialState;
    advance();
  }

  @Override
  public int getState() {
    return myState;
  }

  @Override
  public IElementType getTokenType() {
    return myType;
  }

  @Override
  public int getTokenStart() {
    return myStart;
  }

  @Override
  public int getTokenEnd() {
    return myTokenEnd;
  }

  @Override
  public void advance() {
    myState = myNextState;
    myStart = myTokenEnd;
    // Past the range end the type is null and the token end stays where it was.
    myType = myStart < myEnd ? lex(myStart) : null;
    if (myType != TokenType.WHITE_SPACE && myType != LINE_COMMENT && myType != MULTILINE_COMMENT) {
      myNextState = ENDS_STATEMENT.contains(myType) ? 1 : 0;
    }
  }

  private char at(int i) {
    // Past the range it reads 0, which no branch takes as part of a token, so the scanning loops
    // stop without their own bounds checks.
    return i < myEnd ? myBuffer.charAt(i) : 0;
  }

  private IElementType end(int end, IElementType type) {
    myTokenEnd = end;
    return type;
  }

  private IElementType lex(int i) {
    char c = at(i);
    char next = at(i + 1);
    // In state 1 a newline is its own one-character token: after x = y the newline becomes
    // SEMICOLON_SYNTHETIC.
    if (c == '\n' && myState == 1) return end(i + 1, SEMICOLON_SYNTHETIC);
    if (Character.isWhitespace(c)) {
      while (i < myEnd && Character.isWhitespace(c = at(i)) && (c != '\n' || myState == 0)) i++;
      return end(i, TokenType.WHITE_SPACE);
    }
    if (c == '/' && next == '/') {
      while (i < myEnd && at(i) != '\n') i++;
      return end(i, LINE_COMMENT);
    }
    if (c == '/' && next == '*') {
      for (i += 2; i < myEnd; i++) {
        if (at(i) == '*' && at(i + 1) == '/') return end(i + 2, MULTILINE_COMMENT);
      }
      // An unclosed block comment runs to the end of the range.
      return end(myEnd, MULTILINE_COMMENT);
    }
    if (c == '_' || Character.isLetter(c)) {
      while (at(i) == '_' || Character.isLetterOrDigit(at(i))) i++;
      // The text from myStart to i is the whole word, so func maps to its keyword and any other
      // word is an IDENTIFIER.
      IElementType keyword = KEYWORDS.get(myBuffer.subSequence(myStart, i).toString());
      return end(i, keyword != null ? keyword : IDENTIFIER);
    }
    // A leading dot counts only before a digit, so .5 is a number and .x starts with an operator.
    if (Character.isDigit(c) || c == '.' && Character.isDigit(next)) return number(i);
    if (c == '"' || c == '\'' || c == '`') {
      // Raw strings may span lines; the others end at the line end when unterminated.
      for (i++; i < myEnd && at(i) != c && (c == '`' || at(i) != '\n'); i++) {
        // A backslash skips the escaped character, so \" does not end a string; an escaped newline
        // is not skipped, so the string still stops at that line end.
        if (at(i) == '\\' && c != '`' && at(i + 1) != '\n') i++;
      }
      // A closed literal ends after its closing quote; an unclosed "abc ends before the newline or
      // at the range end, which min keeps within range.
      return end(at(i) == c ? i + 1 : Math.min(i, myEnd), c == '"' ? STRING : c == '`' ? RAW_STRING : CHAR);
    }
    // Tries three characters, then two, then one, so <<= wins over << and <.
    for (int length = 3; length > 0; length--) {
      IElementType operator = i + length <= myEnd ? OPERATORS.get(myBuffer.subSequence(i, i + length).toString()) : null;
      if (operator != null) return end(i + length, operator);
    }
    // A character no branch takes becomes a one-character BAD_CHARACTER token, so lexing always
    // moves on.
    return end(i + 1, TokenType.BAD_CHARACTER);
  }

  private IElementType number(int i) {
    // OR with 0x20 lowercases an ASCII letter, so 0x and 0X both mark hex.
    boolean hex = at(i) == '0' && (at(i + 1) | 0x20) == 'x';
    boolean isFloat = false;
    // Letters, digits, underscores and dots all belong to the number, so 1_000, 0xFF and 1e9 are
    // each one token.
    for (char c; Character.isLetterOrDigit(c = at(i)) || c == '_' || c == '.'; i++) {
      char lower = (char)(c | 0x20);
      // In hex the exponent letter is p, since e is a hex digit: 0x1e is INT and 0x1p-2 is FLOAT.
      if (c == '.' || lower == (hex ? 'p' : 'e')) {
        isFloat = true;
        // Takes the exponent's sign, where the loop would otherwise stop: 1e-9 is one FLOAT.
        if (c != '.' && (at(i + 1) == '+' || at(i + 1) == '-')) i++;
      }
    }
    // A trailing i makes it IMAGINARY, as in 2i or 1.5i, whatever else the number holds.
    return end(i, at(i - 1) == 'i' ? IMAGINARY : isFloat ? FLOAT : INT);
  }
}
