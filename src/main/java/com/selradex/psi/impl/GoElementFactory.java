/*
 * Builds single PSI elements by parsing a small Go text in a scratch file named a.go and picking
 * the wanted node out of the resulting tree. Every public method puts a `package a` header in
 * front of its fragment so that the text parses as a whole file. It then finds the node with
 * PsiTreeUtil or among the file's AST children. createImportSpec goes through
 * createImportDeclaration. createType also records the context's file as the scratch file's
 * original.
 */
package com.selradex.psi.impl;

import com.selradex.GoLanguage;
import com.selradex.psi.*;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.*;

public class GoElementFactory {
  /**
   * All the factory methods parse through here. The .go name and GoLanguage.INSTANCE make the
   * platform use the Go parser.
   */
  private static @NotNull PsiFile createFileFromText(@NotNull Project project, @NotNull String text) {
    return PsiFileFactory.getInstance(project).createFileFromText("a.go", GoLanguage.INSTANCE, text);
  }

  public static @NotNull GoStringLiteral createStringLiteral(@NotNull Project project, @NotNull String textWithBackticks) {
    // `var _ = ` makes the text the initializer of a blank variable, so the first string literal
    // in the tree is the one passed in. The text must be a complete literal, with its quotes or
    // backticks.
    return PsiTreeUtil.findChildOfType(createFileFromText(project, "package a\n\nvar _ = " + textWithBackticks), GoStringLiteral.class);
  }

  // `return text`; an empty text gives a bare return.
  public static @NotNull GoReturnStatement createReturnStatement(@NotNull Project project, @NotNull String text) {
    return PsiTreeUtil.findChildOfType(createFileFromText(project, "package a\n\nfunc _() {\n\treturn " + text + "\n}"), GoReturnStatement.class);
  }

  public static @NotNull GoImportSpec createImportSpec(@NotNull GoFile file, @NotNull String path, @Nullable String alias) {
    // For path "fmt" and alias "f" this gives `import f "fmt"`; a null alias gives `import "fmt"`.
    // The path is put between double quotes as it is, without escaping.
    String text = "import " + (alias != null ? alias + " " : "") + "\"" + path + "\"";
    return PsiTreeUtil.findChildOfType(createImportDeclaration(file.getProject(), text), GoImportSpec.class);
  }

  // The import declaration of the text, followed by its newline and a blank line.
  public static @NotNull PsiElement createImportDeclaration(@NotNull Project project, @NotNull String text) {
    PsiFile file = createFileFromText(project, "package a\n\n" + text + "\n\n");
    // Only the file's direct AST children are searched, so the text must parse to an import
    // declaration at the top level.
    return file.getNode().findChildByType(GoElementTypes.IMPORT_DECLARATION).getPsi();
  }

  public static @NotNull GoType createType(@NotNull PsiElement context, @NotNull String text) {
    PsiFileBase file = (PsiFileBase)createFileFromText(context.getProject(), "package a\n\nvar _ " + text);
    // The original file is set only when the context lies in a file.
    if (context.getContainingFile() != null) file.setOriginalFile(context.getContainingFile());
    return PsiTreeUtil.findChildOfType(file, GoType.class);
  }
}
