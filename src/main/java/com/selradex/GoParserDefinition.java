/*
 * Connects the Go lexer, parser and PSI classes to the platform. It supplies a fresh lexer and
 * parser, the file node type, and the token sets that mark whitespace, comments and string
 * literals. It also turns parsed composite nodes into PSI elements and makes the PSI file for a
 * view provider.
 */
package com.selradex;

import com.selradex.lexer.GoLexer;
import com.selradex.parser.GoParser;
import com.selradex.psi.*;
import com.intellij.lang.*;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import com.intellij.psi.tree.*;

import org.jetbrains.annotations.NotNull;

import static com.selradex.psi.GoTokenTypes.*;

public class GoParserDefinition implements ParserDefinition {
  private static final TokenSet WHITE_SPACES = TokenSet.create(TokenType.WHITE_SPACE);
  /**
   * Both line and block comments are listed, so the platform treats either kind as a comment when
   * parsing and when running comment actions.
   */
  private static final TokenSet COMMENTS = TokenSet.create(LINE_COMMENT, MULTILINE_COMMENT);
  /**
   * Plain and raw strings are both listed, so features that work on string literals cover both
   * kinds.
   */
  private static final TokenSet STRINGS = TokenSet.create(STRING, RAW_STRING);

  @Override
  public @NotNull Lexer createLexer(Project project) {
    return new GoLexer();
  }

  @Override
  public @NotNull PsiParser createParser(Project project) {
    return new GoParser();
  }

  @Override
  public @NotNull IFileElementType getFileNodeType() {
    return GoElementTypes.FILE;
  }

  @Override
  public @NotNull TokenSet getWhitespaceTokens() {
    return WHITE_SPACES;
  }

  @Override
  public @NotNull TokenSet getCommentTokens() {
    return COMMENTS;
  }

  @Override
  public @NotNull TokenSet getStringLiteralElements() {
    return STRINGS;
  }

  @Override
  public @NotNull PsiElement createElement(ASTNode node) {
    // The cast is unchecked, so every composite node's element type must be a
    // GoElementTypes.Composite; that type then makes the PSI element for the node.
    return ((GoElementTypes.Composite)node.getElementType()).createElement(node);
  }

  @Override
  public @NotNull PsiFile createFile(@NotNull FileViewProvider viewProvider) {
    return new GoFile(viewProvider);
  }
}
