/*
 * Links Go struct field tags to the tag language: it strips a raw tag literal's backticks, parses
 * the rest as a tag file in memory, and maps caret offsets between the Go file and that tag file.
 * Looking up the entry at the caret, a tag's keys and a new value element all go through this
 * parse, and each call parses afresh with nothing cached. getFieldNameForTag works on the Go tree
 * alone.
 */
package com.selradex.inspections.tag;

import com.selradex.psi.*;
import com.intellij.openapi.project.Project;
import com.intellij.patterns.*;
import com.intellij.psi.*;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.*;

import org.jetbrains.annotations.*;

public final class GoTagUtil {
  /**
   * The backtick string of a struct field's tag; a "..." tag does not match.
   */
  public static final PsiElementPattern.Capture<PsiElement> RAW_STRING_IN_STRUCT_TAG = PlatformPatterns.psiElement()
    .withElementType(GoTokenTypes.RAW_STRING)
    .withParent(PlatformPatterns.psiElement(GoStringLiteral.class).withParent(GoTag.class));

  private GoTagUtil() {
  }

  /**
   * The text between the backticks as a tag file; null for a "..." literal.
   */
  public static @Nullable GoTagFile parseTagLiteral(@NotNull GoStringLiteral literal) {
    PsiElement rawString = literal.getRawString();
    if (rawString == null) return null;
    String text = rawString.getText();
    // Drops the opening backtick and the closing one when present: `json:"a"` gives json:"a", an
    // unterminated `abc gives abc, and a lone backtick gives an empty tag, since the length must
    // exceed 1.
    String tag = text.substring(1, text.endsWith("`") && text.length() > 1 ? text.length() - 1 : text.length());
    // The file exists only in memory, so its offset 0 is the first character after the opening
    // backtick.
    return (GoTagFile)PsiFileFactory.getInstance(literal.getProject()).createFileFromText("tag.gotag", GoTagLanguage.INSTANCE, tag);
  }

  /**
   * The file offset of the tag text: an offset in the tag is the file offset less this.
   */
  public static int getTagStartOffset(@NotNull GoStringLiteral literal) {
    // Plus one for the opening backtick: with the literal at offset 100, tag offset 0 is file
    // offset 101.
    return literal.getTextRange().getStartOffset() + 1;
  }

  public static @Nullable GoTagEntry getTagEntry(@NotNull PsiElement leaf, int caretOffset) {
    // The leaf must be a direct child of the literal, as its raw string token is.
    if (!(leaf.getParent() instanceof GoStringLiteral)) return null;
    GoStringLiteral literal = (GoStringLiteral)leaf.getParent();
    GoTagFile file = parseTagLiteral(literal);
    if (file == null) return null;
    // With the literal at 100 and the caret at 105, tag offset 4 is looked up; the search includes
    // the found element itself, and a space, a loose token or an offset past the text gives null.
    return PsiTreeUtil.getParentOfType(file.findElementAt(caretOffset - getTagStartOffset(literal)), GoTagEntry.class, false);
  }

  /**
   * A value element of the same kind as GoTagEntry.getValue, from its quoted text.
   */
  public static @Nullable PsiElement createValue(@NotNull Project project, @NotNull String quotedValue) {
    // The k: prefix makes an entry form only when the quoted text lexes as a VALUE token; unquoted
    // text such as x lexes as a KEY, so no entry forms and null comes back.
    GoTagFile file = (GoTagFile)PsiFileFactory.getInstance(project).createFileFromText("tag.gotag", GoTagLanguage.INSTANCE, "k:" + quotedValue);
    List<GoTagEntry> entries = file.getEntries();
    return entries.size() == 1 ? entries.get(0).getValue() : null;
  }

  public static @NotNull Collection<String> getKeys(@NotNull GoTag tag) {
    GoTagFile file = parseTagLiteral(tag.getStringLiteral());
    // Keys in text order with duplicates kept; a "..." literal gives an empty list.
    return file == null ? List.of() : ContainerUtil.map(file.getEntries(), entry -> entry.getKey().getText());
  }

  /**
   * The name of the field the element's tag belongs to: its only name, else its embedded type's name.
   */
  public static @Nullable String getFieldNameForTag(@Nullable PsiElement element) {
    GoFieldDeclaration field = PsiTreeUtil.getParentOfType(element, GoFieldDeclaration.class);
    if (field == null) return null;
    // getOnlyItem gives null unless exactly one name is declared, so a, b int yields null and an
    // embedded field falls through to its anonymous definition.
    GoFieldDefinition definition = ContainerUtil.getOnlyItem(field.getFieldDefinitionList());
    if (definition != null) return definition.getName();
    GoAnonymousFieldDefinition anonymous = field.getAnonymousFieldDefinition();
    return anonymous != null ? anonymous.getName() : null;
  }
}
