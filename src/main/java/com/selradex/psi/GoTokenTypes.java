/*
 * Defines every Go token type. Keywords and operators are created in bulk from space-separated
 * strings into lookup maps, the named constants are then fetched from those maps, and the
 * identifier, literal and comment tokens are made directly. Interface fields initialize in textual
 * order, so KEYWORDS and OPERATORS must stay above the constants that read them; otherwise those
 * lookups would run against a null map. A constant and the map entry for the same text are one
 * object, so a token found by text in either map compares equal by identity with the named
 * constant.
 */
package com.selradex.psi;

import com.intellij.psi.tree.IElementType;

import java.util.*;

public interface GoTokenTypes {
  /**
   * The trailing space in each continued string matters: without it "if" and "import" would join
   * into the single name "ifimport", and IF and IMPORT below would be null.
   */
  Map<String, IElementType> KEYWORDS = map("break case chan const continue default defer else fallthrough for func go goto if " +
                                           "import interface map package range return select struct switch type var");
  Map<String, IElementType> OPERATORS = map("+ - * / % & | ^ << >> &^ += -= *= /= %= &= |= ^= <<= >>= &^= && || <- ++ -- " +
                                            "== < > = ! != <= >= := ... ( ) [ ] { } , ; . :");

  IElementType IDENTIFIER = new GoTokenType("IDENTIFIER");
  IElementType INT = new GoTokenType("INT");
  IElementType FLOAT = new GoTokenType("FLOAT");
  IElementType IMAGINARY = new GoTokenType("IMAGINARY");
  IElementType CHAR = new GoTokenType("CHAR");
  IElementType STRING = new GoTokenType("STRING");
  IElementType RAW_STRING = new GoTokenType("RAW_STRING");
  IElementType LINE_COMMENT = new GoTokenType("LINE_COMMENT");
  IElementType MULTILINE_COMMENT = new GoTokenType("MULTILINE_COMMENT");
  // A newline that ends a statement (Go's semicolon insertion); its text is "\n".
  IElementType SEMICOLON_SYNTHETIC = new GoTokenType("SEMICOLON_SYNTHETIC");

  /**
   * A name missing from the keyword string makes its lookup here give null without any error; the
   * same holds for the operator lookups below.
   */
  IElementType BREAK = KEYWORDS.get("break");
  IElementType CASE = KEYWORDS.get("case");
  IElementType CHAN = KEYWORDS.get("chan");
  IElementType CONST = KEYWORDS.get("const");
  IElementType CONTINUE = KEYWORDS.get("continue");
  IElementType DEFAULT = KEYWORDS.get("default");
  IElementType DEFER = KEYWORDS.get("defer");
  IElementType ELSE = KEYWORDS.get("else");
  IElementType FALLTHROUGH = KEYWORDS.get("fallthrough");
  IElementType FOR = KEYWORDS.get("for");
  IElementType FUNC = KEYWORDS.get("func");
  IElementType GO = KEYWORDS.get("go");
  IElementType GOTO = KEYWORDS.get("goto");
  IElementType IF = KEYWORDS.get("if");
  IElementType IMPORT = KEYWORDS.get("import");
  IElementType INTERFACE = KEYWORDS.get("interface");
  IElementType MAP = KEYWORDS.get("map");
  IElementType PACKAGE = KEYWORDS.get("package");
  IElementType RANGE = KEYWORDS.get("range");
  IElementType RETURN = KEYWORDS.get("return");
  IElementType SELECT = KEYWORDS.get("select");
  IElementType STRUCT = KEYWORDS.get("struct");
  IElementType SWITCH = KEYWORDS.get("switch");
  IElementType TYPE_ = KEYWORDS.get("type");
  IElementType VAR = KEYWORDS.get("var");

  IElementType LPAREN = OPERATORS.get("(");
  IElementType RPAREN = OPERATORS.get(")");
  IElementType LBRACK = OPERATORS.get("[");
  IElementType RBRACK = OPERATORS.get("]");
  IElementType LBRACE = OPERATORS.get("{");
  IElementType RBRACE = OPERATORS.get("}");
  IElementType COMMA = OPERATORS.get(",");
  IElementType SEMICOLON = OPERATORS.get(";");
  IElementType DOT = OPERATORS.get(".");
  IElementType COLON = OPERATORS.get(":");
  IElementType TRIPLE_DOT = OPERATORS.get("...");
  IElementType ASSIGN = OPERATORS.get("=");
  IElementType VAR_ASSIGN = OPERATORS.get(":=");
  IElementType MUL = OPERATORS.get("*");
  IElementType SEND_CHANNEL = OPERATORS.get("<-");
  IElementType PLUS_PLUS = OPERATORS.get("++");
  IElementType MINUS_MINUS = OPERATORS.get("--");

  /**
   * Splits on single spaces and makes one GoTokenType per name, with the token text as its debug
   * name; a repeated name would keep only its last instance. Each call creates fresh instances, so
   * tokens must be taken from the two maps above and never rebuilt with a second call.
   */
  static Map<String, IElementType> map(String names) {
    Map<String, IElementType> map = new HashMap<>();
    for (String name : names.split(" ")) map.put(name, new GoTokenType(name));
    return map;
  }
}
