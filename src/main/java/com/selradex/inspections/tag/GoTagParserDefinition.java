/*
 * Plugs the tag lexer, parser and PSI classes into the platform for GoTagLanguage, creating
 * GoTagFile roots and wrapping nodes as GoTagEntry or GoTagText.
 */
package com.selradex.inspections.tag;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public class GoTagParserDefinition implements ParserDefinition {
  /**
   * Root node type shared by every parsed tag file.
   */
  private static final IFileElementType FILE_ELEMENT_TYPE = new IFileElementType("GO_TAG_FILE", GoTagLanguage.INSTANCE);

  @NotNull
  @Override
  public Lexer createLexer(Project project) {
    return new GoTagLexer();
  }

  @NotNull
  @Override
  public PsiParser createParser(Project project) {
    return new GoTagParser();
  }

  @NotNull
  @Override
  public IFileElementType getFileNodeType() {
    return FILE_ELEMENT_TYPE;
  }

  @NotNull
  @Override
  public TokenSet getCommentTokens() {
    return TokenSet.EMPTY;
  }

  @NotNull
  @Override
  public TokenSet getStringLiteralElements() {
    return TokenSet.EMPTY;
  }

  @NotNull
  @Override
  public PsiElement createElement(ASTNode node) {
    // ENTRY nodes become GoTagEntry; every other node type becomes GoTagText.
    IElementType type = node.getElementType();
    if (type == GoTagElementType.ENTRY) {
      return new GoTagEntry(node);
    }
    return new GoTagText(node);
  }

  @NotNull
  @Override
  public PsiFile createFile(@NotNull FileViewProvider viewProvider) {
    return new GoTagFile(viewProvider);
  }

  @NotNull
  @Override
  public TokenSet getWhitespaceTokens() {
    // With empty comment and whitespace sets, the parser builder skips no tokens, so the parser
    // sees every token the lexer emits, spaces included.
    return TokenSet.EMPTY;
  }
}
