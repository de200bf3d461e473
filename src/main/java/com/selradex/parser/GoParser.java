/*
 * Parses a Go file into a PsiBuilder tree: parse marks the file and reads top-level declarations,
 * and each method consumes one construct's tokens and closes a marker with its element type.
 * Errors never stop the parse, since missing tokens are reported in place and list skips a token
 * that no element consumes, so every loop makes progress. Two fields carry context across calls:
 * myExprLev tells primary whether { may open a composite literal, and myTypeSwitch lets
 * switchStatement tell a type switch from its header's .(type) guard. Expressions go by precedence
 * climbing from binary down through unary to primary.
 */
package com.selradex.parser;

import com.intellij.lang.*;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.psi.tree.*;

import java.util.*;

import org.jetbrains.annotations.*;

import static com.selradex.psi.GoElementTypes.*;
import static com.selradex.psi.GoTokenTypes.*;

/** A recursive-descent parser for Go source as gofmt writes it (no generics). */
public class GoParser implements PsiParser {
  /**
   * Real and newline-inserted semicolons both separate statements and specs.
   */
  private static final TokenSet SEMIS = TokenSet.create(SEMICOLON, SEMICOLON_SYNTHETIC);
  private static final TokenSet COMMAS = TokenSet.create(COMMA);
  /**
   * Closing brackets at which list gives up instead of skipping, so an enclosing construct can
   * match them.
   */
  private static final TokenSet CLOSERS = TokenSet.create(RPAREN, RBRACK, RBRACE);
  private static final TokenSet RPARENS = TokenSet.create(RPAREN);
  private static final TokenSet RBRACES = TokenSet.create(RBRACE);
  /**
   * A statement list ends at } or at the next case or default, so a case body stops before the
   * following clause.
   */
  private static final TokenSet BLOCK_END = TokenSet.create(RBRACE, CASE, DEFAULT);
  /**
   * Tokens that can start a type; <-chan is checked separately in atType, since <- alone also
   * starts a receive.
   */
  private static final TokenSet TYPE_START = TokenSet.create(IDENTIFIER, MUL, LBRACK, MAP, CHAN, FUNC, LPAREN, STRUCT, INTERFACE);
  private static final TokenSet LITERALS = TokenSet.create(INT, FLOAT, IMAGINARY, CHAR, STRING, RAW_STRING);
  /**
   * Prefix operators: * dereferences, & takes an address and <- receives.
   */
  private static final TokenSet UNARY = operators("+ - ! ^ * & <-");
  private static final TokenSet ASSIGN_OPS = operators("= += -= *= /= %= &= |= ^= <<= >>= &^=");
  /**
   * Statements led by a keyword, each mapped to the element type it produces.
   */
  private static final Map<IElementType, IElementType> KEYWORD_STATEMENTS =
    Map.of(GO, GO_STATEMENT, DEFER, DEFER_STATEMENT, RETURN, RETURN_STATEMENT, BREAK, BREAK_STATEMENT, CONTINUE,
           CONTINUE_STATEMENT, GOTO, GOTO_STATEMENT, FALLTHROUGH, FALLTHROUGH_STATEMENT);
  /**
   * Binary operator to level, from 1 for || up to 5 for *, filled by the static block below.
   */
  private static final Map<IElementType, Integer> PRECEDENCE = new HashMap<>();
  // Operands of `{`: 1 a name, 2 a qualified name, 3 an array, slice, map or struct type.
  private static final int NAME = 1, QUALIFIED_NAME = 2, LITERAL_TYPE = 3;

  static {
    // With these levels a + b * c binds b * c first, since * is at 5 and + at 4.
    String[] levels = {"||", "&&", "== != < <= > >=", "+ - | ^", "* / % << >> & &^"};
    for (int i = 0; i < levels.length; i++) {
      for (String operator : levels[i].split(" ")) PRECEDENCE.put(OPERATORS.get(operator), i + 1);
    }
  }

  /**
   * The builder for the current parse; every helper reads and advances it.
   */
  private PsiBuilder b;
  // As in Go's own parser: below 0 in if, for and switch headers, where `T{` does not start a composite literal.
  private int myExprLev;
  /**
   * Cleared when each switch begins and read right after its header, so it says whether that
   * header held x.(type).
   */
  private boolean myTypeSwitch;

  private static TokenSet operators(String text) {
    // Looks up each space-separated operator text in OPERATORS to build the set.
    return TokenSet.create(Arrays.stream(text.split(" ")).map(OPERATORS::get).toArray(IElementType[]::new));
  }

  @Override
  public @NotNull ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    b = builder;
    Marker file = b.mark();
    // A missing package clause is reported but parsing goes on; when present, the clause is read
    // as the first declaration.
    if (!at(PACKAGE)) b.error("'package' expected");
    // The empty close set runs the loop to end of file, with declarations separated by real or
    // inserted semicolons.
    list(TokenSet.EMPTY, SEMIS, this::topLevelDeclaration);
    file.done(root);
    return b.getTreeBuilt();
  }

  private IElementType tt() {
    return b.getTokenType();
  }

  private boolean at(IElementType type) {
    return b.getTokenType() == type;
  }

  private void advance() {
    b.advanceLexer();
  }

  private boolean consume(IElementType type) {
    if (!at(type)) return false;
    advance();
    return true;
  }

  private boolean consume(TokenSet types) {
    // Consumes the current token only when it is in the set.
    return types.contains(tt()) && consume(tt());
  }

  private void expect(IElementType type) {
    // Reports at the current position without consuming, so the caller goes on with the same
    // token.
    if (!consume(type)) b.error("'" + type + "' expected");
  }

  private Marker done(Marker marker, IElementType type) {
    marker.done(type);
    // Returned so callers can precede it, as binary does to wrap a finished left operand.
    return marker;
  }

  private void leaf(IElementType type) {
    Marker marker = b.mark();
    advance();
    marker.done(type);
  }

  private void errorAdvance(String message) {
    Marker marker = b.mark();
    // Wraps the one skipped token in an error element, so a bad token is both marked and passed.
    advance();
    marker.error(message);
  }

  // Elements with separators up to one of `close` (not consumed); a separator may be left out before it.
  private void list(TokenSet close, TokenSet separators, Runnable element) {
    while (!b.eof() && !close.contains(tt())) {
      // The offset from before the element shows below whether the element consumed anything.
      int offset = b.getCurrentOffset();
      element.run();
      // A missing separator right before the closer is accepted, as after the last field of a
      // one-line struct.
      if (consume(separators) || close.contains(tt())) continue;
      // If the element consumed tokens, only the missing separator is reported and the loop goes
      // on; if it consumed nothing, an outer closer ends the list and any other token is skipped
      // as an error, so the loop never spins.
      if (offset != b.getCurrentOffset()) b.error(separators == SEMIS ? "';' or new line expected" : "',' expected");
      else if (CLOSERS.contains(tt())) return;
      else errorAdvance("unexpected '" + tt() + "'");
    }
  }

  private void topLevelDeclaration() {
    IElementType t = tt();
    // A package clause is taken wherever it appears among the top-level declarations.
    if (t == PACKAGE) {
      Marker marker = b.mark();
      advance();
      expect(IDENTIFIER);
      marker.done(PACKAGE_CLAUSE);
    }
    else if (t == IMPORT) group(IMPORT_DECLARATION, this::importSpec);
    else if (t == FUNC) functionDeclaration();
    else if (!declaration()) errorAdvance("declaration expected");
  }

  /**
   * Returns false without consuming when no const, var or type starts here, leaving the caller to
   * report its own error.
   */
  private boolean declaration() {
    IElementType t = tt();
    // Const and var specs share one shape: names, an optional type, then optional = values.
    if (t == CONST) group(CONST_DECLARATION, () -> varSpec(CONST_SPEC, CONST_DEFINITION));
    else if (t == VAR) group(VAR_DECLARATION, () -> varSpec(VAR_SPEC, VAR_DEFINITION));
    else if (t == TYPE_) group(TYPE_DECLARATION, this::typeSpec);
    else return false;
    return true;
  }

  /**
   * Covers both var x int and var ( x int; y string ): the keyword, then either a parenthesized
   * list of specs or a single spec.
   */
  private void group(IElementType type, Runnable spec) {
    Marker marker = b.mark();
    advance();
    if (consume(LPAREN)) {
      list(RPARENS, SEMIS, spec);
      expect(RPAREN);
    }
    else spec.run();
    marker.done(type);
  }

  private void importSpec() {
    Marker marker = b.mark();
    // A name, or . for a dot import, may come before the path, as in f "fmt" or _ "embed".
    if (at(IDENTIFIER) || at(DOT)) advance();
    if (at(STRING) || at(RAW_STRING)) leaf(STRING_LITERAL);
    else b.error("import path expected");
    marker.done(IMPORT_SPEC);
  }

  private void varSpec(IElementType spec, IElementType definition) {
    Marker marker = b.mark();
    definitions(definition);
    // The type is optional: type() returns null without an error when none starts here, as in x =
    // 1.
    type();
    if (consume(ASSIGN)) needExpressionList();
    marker.done(spec);
  }

  private void definitions(IElementType definition) {
    do {
      if (at(IDENTIFIER)) leaf(definition);
      else b.error("identifier expected");
    }
    while (consume(COMMA));
  }

  private void typeSpec() {
    Marker marker = b.mark();
    expect(IDENTIFIER);
    // Steps over the = of an alias, type A = B, so it parses like a definition.
    consume(ASSIGN);
    needType();
    marker.done(TYPE_SPEC);
  }

  private void functionDeclaration() {
    Marker marker = b.mark();
    advance();
    // A ( right after func opens a receiver, so this is a method.
    boolean method = at(LPAREN);
    if (method) {
      Marker receiver = b.mark();
      advance();
      // A receiver name is taken unless the identifier is followed by ) or .: (r T) and (r *T)
      // name r, while (T) and (*T) have no name.
      if (at(IDENTIFIER) && b.lookAhead(1) != RPAREN && b.lookAhead(1) != DOT) advance();
      needType();
      expect(RPAREN);
      receiver.done(RECEIVER);
    }
    expect(IDENTIFIER);
    signature();
    // The body is optional, for a function declared without one.
    if (at(LBRACE)) block();
    marker.done(method ? METHOD_DECLARATION : FUNCTION_DECLARATION);
  }

  private void signature() {
    Marker marker = b.mark();
    parameters();
    // Any type start after the parameters is a result, either a parenthesized list or one type; in
    // func f() { the { starts no type, so there is none.
    if (atType()) {
      Marker result = b.mark();
      if (at(LPAREN)) parameters();
      else type();
      result.done(RESULT);
    }
    marker.done(SIGNATURE);
  }

  private void parameters() {
    Marker marker = b.mark();
    expect(LPAREN);
    Marker named = b.mark();
    // Tries the list as named first and on failure rolls back to reparse it as types only: (a, b
    // int) succeeds named, while (int, error) fails because error is followed by ) rather than a
    // type.
    if (parameterList(true)) named.drop();
    else {
      // rollbackTo also discards the markers and errors made during the try.
      named.rollbackTo();
      parameterList(false);
    }
    expect(RPAREN);
    marker.done(PARAMETERS);
  }

  // Either every parameter has a name, as in (a, b int, c string), or none has, as in (int, error).
  private boolean parameterList(boolean named) {
    while (!b.eof() && !at(RPAREN)) {
      Marker declaration = b.mark();
      if (named) {
        do {
          // A non-identifier where a name belongs means the list is not named.
          if (!at(IDENTIFIER)) return false;
          leaf(PARAM_DEFINITION);
        }
        while (consume(COMMA));
      }
      // The ... of a variadic parameter, before its type.
      consume(TRIPLE_DOT);
      if (type() == null) {
        if (named) return false;
        b.error("type expected");
      }
      declaration.done(PARAMETER_DECLARATION);
      // Without a comma the list ends, leaving ) for the caller to expect.
      if (!consume(COMMA)) break;
    }
    // Also reached for an empty (), which therefore counts as named and is not reparsed.
    return true;
  }

  private void needType() {
    if (type() == null) b.error("type expected");
  }

  private boolean atType() {
    // <- counts as a type start only before chan, since <-x is a receive.
    return TYPE_START.contains(tt()) || at(SEND_CHANNEL) && b.lookAhead(1) == CHAN;
  }

  private @Nullable Marker type() {
    IElementType t = tt();
    if (!atType()) return null;
    Marker marker = b.mark();
    if (t == IDENTIFIER) {
      advance();
      // A qualified name such as io.Reader; the dot is taken only when an identifier follows it.
      if (at(DOT) && b.lookAhead(1) == IDENTIFIER) {
        advance();
        advance();
      }
      return done(marker, TYPE_NAME);
    }
    if (t == MUL) {
      advance();
      needType();
      return done(marker, POINTER_TYPE);
    }
    if (t == LBRACK) {
      advance();
      // [] straight away is a slice; otherwise an array length follows, an expression or ... as in
      // [...]int.
      boolean slice = consume(RBRACK);
      if (!slice) {
        if (!consume(TRIPLE_DOT)) needExpression();
        expect(RBRACK);
      }
      needType();
      return done(marker, slice ? SLICE_TYPE : ARRAY_TYPE);
    }
    if (t == MAP) {
      advance();
      expect(LBRACK);
      needType();
      expect(RBRACK);
      needType();
      return done(marker, MAP_TYPE);
    }
    if (t == CHAN || t == SEND_CHANNEL && b.lookAhead(1) == CHAN) {
      advance();
      // chan<- T is send-only when chan came first; <-chan T is receive-only when <- came first.
      consume(t == CHAN ? SEND_CHANNEL : CHAN);
      needType();
      return done(marker, CHAN_TYPE);
    }
    if (t == FUNC) {
      advance();
      signature();
      return done(marker, FUNCTION_TYPE);
    }
    // A parenthesized type, (T).
    if (t == LPAREN) {
      advance();
      needType();
      expect(RPAREN);
      return done(marker, PAR_TYPE);
    }
    // Only struct and interface remain here, since atType passed and the branches above took every
    // other start.
    advance();
    expect(LBRACE);
    list(RBRACES, SEMIS, t == STRUCT ? this::fieldDeclaration : this::methodSpec);
    expect(RBRACE);
    return done(marker, t == STRUCT ? STRUCT_TYPE : INTERFACE_TYPE);
  }

  private void fieldDeclaration() {
    Marker marker = b.mark();
    IElementType next = b.lookAhead(1);
    // A field is embedded when it is *T, a qualified name, or a lone name followed by end of line,
    // }, a tag or end of file: sync.Mutex and *Node are embedded, Name string is named.
    if (at(MUL) || at(IDENTIFIER) && (next == DOT || next == RBRACE || next == null || SEMIS.contains(next) || LITERALS.contains(next))) {
      Marker anonymous = b.mark();
      type();
      anonymous.done(ANONYMOUS_FIELD_DEFINITION);
    }
    else {
      definitions(FIELD_DEFINITION);
      needType();
    }
    // A string after the field is its tag, the literal GoTagUtil later parses.
    if (at(STRING) || at(RAW_STRING)) {
      Marker tag = b.mark();
      leaf(STRING_LITERAL);
      tag.done(TAG);
    }
    marker.done(FIELD_DECLARATION);
  }

  private void methodSpec() {
    // name( starts a method; anything else is an embedded interface, read as a type.
    if (at(IDENTIFIER) && b.lookAhead(1) == LPAREN) {
      Marker marker = b.mark();
      advance();
      signature();
      marker.done(METHOD_SPEC);
    }
    else needType();
  }

  private void needExpression() {
    if (!expression()) b.error("expression expected");
  }

  private void needExpressionList() {
    if (!expressionList()) b.error("expression expected");
  }

  private boolean expressionList() {
    if (!expression()) return false;
    while (consume(COMMA)) needExpression();
    return true;
  }

  private boolean expression() {
    // Starts at level 1, so every binary operator is accepted.
    return binary(1) != null;
  }

  private @Nullable Marker binary(int precedence) {
    Marker left = unary();
    // A left operand absorbs operators at or above the given level, and each right operand is
    // parsed one level higher, so a - b - c groups as (a - b) - c and a + b * c as a + (b * c).
    for (int p; left != null && (p = PRECEDENCE.getOrDefault(tt(), 0)) >= precedence; ) {
      // precede opens the new marker before the left operand, making it the binary node's first
      // child.
      Marker marker = left.precede();
      advance();
      if (binary(p + 1) == null) b.error("expression expected");
      // Level 3, the comparisons, gives CONDITIONAL_EXPR; the other levels give BINARY_EXPR.
      left = done(marker, p == 3 ? CONDITIONAL_EXPR : BINARY_EXPR);
    }
    return left;
  }

  private @Nullable Marker unary() {
    // <-chan begins a type, not a receive, so it goes to primary, which reads it as a type
    // operand.
    if (!UNARY.contains(tt()) || at(SEND_CHANNEL) && b.lookAhead(1) == CHAN) return primary();
    Marker marker = b.mark();
    advance();
    // Recursion handles stacked prefixes, such as -*p or <-<-ch.
    if (unary() == null) b.error("expression expected");
    return done(marker, UNARY_EXPR);
  }

  private @Nullable Marker primary() {
    IElementType t = tt();
    Marker operand;
    int kind = 0;
    // Any operand start other than a name, (, func or a literal must be a type, as in []byte(s); a
    // token that starts no type makes primary return null.
    boolean conversion = t != IDENTIFIER && t != LPAREN && t != FUNC && !LITERALS.contains(t);
    if (conversion) {
      operand = type();
      if (operand == null) return null;
      // Array, slice, map and struct types take { as a composite literal even inside a header.
      if (t == LBRACK || t == MAP || t == STRUCT) kind = LITERAL_TYPE;
    }
    else {
      operand = b.mark();
      advance();
      // Strings become STRING_LITERAL, other literals LITERAL; names, parentheses and func replace
      // this below.
      IElementType type = t == STRING || t == RAW_STRING ? STRING_LITERAL : LITERAL;
      if (t == IDENTIFIER) {
        type = REFERENCE_EXPRESSION;
        kind = NAME;
      }
      else if (t == LPAREN) {
        // Raising the level inside parentheses makes (T{}) a composite literal even inside a
        // header.
        myExprLev++;
        needExpression();
        myExprLev--;
        expect(RPAREN);
        type = PARENTHESES_EXPR;
      }
      else if (t == FUNC) {
        signature();
        // Without a { after the signature it is a function type, and a following ( makes a
        // conversion.
        conversion = !at(LBRACE);
        if (!conversion) {
          // A function literal's body may use composite literals even when the literal sits in a
          // header.
          myExprLev++;
          block();
          myExprLev--;
        }
        type = conversion ? FUNCTION_TYPE : FUNCTION_LIT;
      }
      operand.done(type);
    }
    while (true) {
      t = tt();
      // After a literal type { always opens a composite literal; after a name or qualified name
      // only when myExprLev is not negative, so in if ok { the { starts the body; a call, index or
      // composite result (kind 0) never takes {.
      boolean composite = t == LBRACE && (kind == LITERAL_TYPE || kind != 0 && myExprLev >= 0);
      if (t != DOT && t != LPAREN && t != LBRACK && !composite) return operand;
      Marker marker = operand.precede();
      if (t == DOT) {
        advance();
        // x.y is a selector; x.( starts a type assertion, or a type switch guard when the keyword
        // type follows.
        boolean selector = consume(IDENTIFIER);
        if (!selector) {
          expect(LPAREN);
          // Records the guard for switchStatement.
          if (consume(TYPE_)) myTypeSwitch = true;
          else needType();
          expect(RPAREN);
        }
        marker.done(selector ? REFERENCE_EXPRESSION : TYPE_ASSERTION_EXPR);
        // pkg.T keeps a name kind, so pkg.T{} can be a composite literal; a selector on anything
        // else, or a second selector as in a.b.c, drops the kind.
        kind = selector && kind == NAME ? QUALIFIED_NAME : 0;
      }
      else {
        if (t == LPAREN) {
          Marker arguments = b.mark();
          advance();
          // Arguments may hold composite literals, such as f(T{}) inside an if header.
          myExprLev++;
          list(RPARENS, COMMAS, () -> {
            needExpression();
            // A ... after an argument spreads a slice, as in append(a, b...).
            consume(TRIPLE_DOT);
          });
          myExprLev--;
          expect(RPAREN);
          arguments.done(ARGUMENT_LIST);
          // A call on an operand parsed as a type is a conversion, such as []byte(s).
          marker.done(conversion ? CONVERSION_EXPR : CALL_EXPR);
        }
        else if (t == LBRACK) {
          advance();
          myExprLev++;
          // Covers a[i], a[:j], a[i:j] and a[i:j:k]: an index may follow each colon unless another
          // colon or ] comes next.
          if (!at(COLON)) needExpression();
          while (consume(COLON)) {
            if (!at(COLON) && !at(RBRACK)) needExpression();
          }
          myExprLev--;
          expect(RBRACK);
          marker.done(INDEX_OR_SLICE_EXPR);
        }
        else {
          literalValue();
          marker.done(COMPOSITE_LIT);
        }
        // A call, index or composite result cannot open another composite literal.
        kind = 0;
      }
      operand = marker;
      // Only the first call on a type operand is a conversion.
      conversion = false;
    }
  }

  private Marker literalValue() {
    Marker marker = b.mark();
    advance();
    // Elements may hold composite literals freely.
    myExprLev++;
    list(RBRACES, COMMAS, () -> {
      Marker element = b.mark();
      Marker key = elementValue();
      if (at(COLON)) {
        // With a colon, the first value is wrapped as KEY, as in {Name: "x"} or {1: a}; without
        // one the element is just its value.
        if (key != null) key.precede().done(KEY);
        advance();
        elementValue();
      }
      element.done(ELEMENT);
    });
    myExprLev--;
    expect(RBRACE);
    return done(marker, LITERAL_VALUE);
  }

  private @Nullable Marker elementValue() {
    // A bare { } element, as in [][]int{{1, 2}}, leaves out its type.
    if (at(LBRACE)) return literalValue();
    Marker value = binary(1);
    if (value == null) b.error("expression expected");
    return value;
  }

  private void block() {
    Marker marker = b.mark();
    expect(LBRACE);
    list(BLOCK_END, SEMIS, this::statement);
    expect(RBRACE);
    marker.done(BLOCK);
  }

  private void statement() {
    IElementType t = tt();
    if (t == IF) ifStatement();
    else if (t == FOR) forStatement();
    else if (t == SWITCH || t == SELECT) switchStatement(t == SELECT);
    else if (t == IDENTIFIER && b.lookAhead(1) == COLON) {
      Marker marker = b.mark();
      leaf(LABEL_DEFINITION);
      advance();
      // A label just before } or a case has no statement of its own.
      if (!BLOCK_END.contains(tt())) statement();
      marker.done(LABELED_STATEMENT);
    }
    else if (t == LBRACE) {
      Marker marker = b.mark();
      block();
      marker.done(BLOCK_STATEMENT);
    }
    else if (t == VAR || t == CONST || t == TYPE_) {
      Marker marker = b.mark();
      declaration();
      marker.done(DECLARATION_STATEMENT);
    }
    else if (KEYWORD_STATEMENTS.containsKey(t)) {
      Marker marker = b.mark();
      advance();
      // go and defer need an expression; return takes an optional list; break, continue and goto
      // may name a label; fallthrough takes nothing.
      if (t == GO || t == DEFER) needExpression();
      else if (t == RETURN) expressionList();
      else if (t != FALLTHROUGH && at(IDENTIFIER)) leaf(LABEL_REF);
      marker.done(KEYWORD_STATEMENTS.get(t));
    }
    else if (!SEMIS.contains(t)) simpleStatement(false);
  }

  // In a header, a lone expression not followed by ';' is the condition or switch tag: it stays unwrapped.
  private void simpleStatement(boolean header) {
    Marker marker = b.mark();
    // Short declarations such as a, b := f(), and := with range in a for header.
    if (isShortVarDeclaration()) {
      definitions(VAR_DEFINITION);
      // Steps over :=.
      advance();
      // i, v := range s yields a RANGE_CLAUSE, which a for header keeps as its clause.
      boolean range = consume(RANGE);
      if (range) needExpression();
      else needExpressionList();
      marker.done(range ? RANGE_CLAUSE : SHORT_VAR_DECLARATION);
      return;
    }
    Marker list = b.mark();
    // No node is produced when no expression starts here; only the error is reported.
    if (!expressionList()) {
      list.drop();
      marker.drop();
      b.error("statement expected");
      return;
    }
    IElementType t = tt();
    // Assignment with any operator, including k, v = range m.
    if (ASSIGN_OPS.contains(t)) {
      list.done(LEFT_HAND_EXPR_LIST);
      advance();
      // Only plain = may take range.
      boolean range = t == ASSIGN && consume(RANGE);
      if (range) needExpression();
      else needExpressionList();
      marker.done(range ? RANGE_CLAUSE : ASSIGNMENT_STATEMENT);
    }
    else if (t == PLUS_PLUS || t == MINUS_MINUS || t == SEND_CHANNEL) {
      list.drop();
      advance();
      if (t == SEND_CHANNEL) needExpression();
      marker.done(t == SEND_CHANNEL ? SEND_STATEMENT : INC_DEC_STATEMENT);
    }
    else if (header && !at(SEMICOLON)) {
      list.drop();
      marker.drop();
    }
    else {
      list.done(LEFT_HAND_EXPR_LIST);
      marker.done(SIMPLE_STATEMENT);
    }
  }

  private boolean isShortVarDeclaration() {
    // Scans name, comma, name and so on without consuming: a, b := is a declaration, while a, b =
    // and a.b := are not.
    for (int i = 0; b.lookAhead(i) == IDENTIFIER; i += 2) {
      IElementType next = b.lookAhead(i + 1);
      if (next == VAR_ASSIGN) return true;
      if (next != COMMA) return false;
    }
    return false;
  }

  /**
   * Saves and restores the outer level, so headers nested inside function literals get the right
   * level back.
   */
  private void header(Runnable header) {
    int level = myExprLev;
    myExprLev = -1;
    header.run();
    myExprLev = level;
  }

  private void ifStatement() {
    Marker marker = b.mark();
    advance();
    header(() -> {
      // The first part is either the condition or an init statement; a ; after it means the
      // condition follows.
      simpleStatement(true);
      if (consume(SEMICOLON)) needExpression();
    });
    block();
    if (at(ELSE)) {
      Marker elseStatement = b.mark();
      advance();
      // else if chains by recursion; any other else needs a block.
      if (at(IF)) ifStatement();
      else block();
      elseStatement.done(ELSE_STATEMENT);
    }
    marker.done(IF_STATEMENT);
  }

  private void forStatement() {
    Marker marker = b.mark();
    advance();
    header(() -> {
      // for range ch, with no variables.
      if (at(RANGE)) {
        Marker range = b.mark();
        advance();
        needExpression();
        range.done(RANGE_CLAUSE);
        return;
      }
      Marker clause = b.mark();
      // for { has no clause and for cond { leaves a bare condition; a ; after the first part makes
      // a three-part clause.
      if (!at(LBRACE) && !at(SEMICOLON)) simpleStatement(true);
      if (consume(SEMICOLON)) {
        // The condition between the semicolons is optional, as in for i := 0; ; i++.
        if (!at(SEMICOLON)) needExpression();
        expect(SEMICOLON);
        // The post statement is optional as well, as in for i := 0; i < n; {.
        if (!at(LBRACE)) simpleStatement(false);
        clause.done(FOR_CLAUSE);
      }
      else clause.drop();
    });
    block();
    marker.done(FOR_STATEMENT);
  }

  private void switchStatement(boolean select) {
    Marker marker = b.mark();
    advance();
    // Cleared so an assertion seen before this switch cannot mark it.
    myTypeSwitch = false;
    if (!select) {
      header(() -> {
        // Covers switch {, switch x { and switch init; tag {, where the tag after ; is again
        // optional.
        if (!at(LBRACE)) simpleStatement(true);
        if (consume(SEMICOLON) && !at(LBRACE)) simpleStatement(true);
      });
    }
    // Read before the body, so a type assertion inside a case body does not count.
    boolean typeSwitch = myTypeSwitch;
    expect(LBRACE);
    while (!b.eof() && !at(RBRACE)) {
      if (!at(CASE) && !at(DEFAULT)) {
        // An outer closer ends the clause loop so the enclosing construct can match it.
        if (CLOSERS.contains(tt())) break;
        errorAdvance("'case' or 'default' expected");
        continue;
      }
      Marker clause = b.mark();
      // default takes nothing before its colon; a select case takes a send or receive statement, a
      // switch case a list of expressions.
      if (!consume(CASE)) advance();
      else if (select) simpleStatement(false);
      else needExpressionList();
      expect(COLON);
      // The clause body runs until the next case, default or }.
      list(BLOCK_END, SEMIS, this::statement);
      clause.done(CASE_CLAUSE);
    }
    expect(RBRACE);
    // A type switch is told apart only by the .(type) guard in its header.
    marker.done(select ? SELECT_STATEMENT : typeSwitch ? TYPE_SWITCH_STATEMENT : SWITCH_STATEMENT);
  }
}
