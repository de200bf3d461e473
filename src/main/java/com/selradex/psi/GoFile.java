/*
 * PSI root of a Go file, with helpers that read and rewrite its imports. getImports gathers every
 * import spec in the tree, and getImportedPackagesMap keys those specs by path. addImport rebuilds
 * the spec texts and passes them to setImports, which replaces all existing import declarations
 * with a single new one.
 */
package com.selradex.psi;

import com.selradex.*;
import com.selradex.psi.impl.GoElementFactory;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.psi.*;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.*;

import org.jetbrains.annotations.*;

public class GoFile extends PsiFileBase {
  public GoFile(@NotNull FileViewProvider viewProvider) {
    super(viewProvider, GoLanguage.INSTANCE);
  }

  public @NotNull List<GoImportSpec> getImports() {
    // findChildrenOfType searches all descendants, not only direct children, so it includes specs
    // nested inside grouped declarations.
    return new ArrayList<>(PsiTreeUtil.findChildrenOfType(this, GoImportSpec.class));
  }

  public @NotNull Map<String, GoImportSpec> getImportedPackagesMap() {
    // LinkedHashMap keeps file order. If two specs share a path, the later spec wins but stays at
    // the first one's position.
    Map<String, GoImportSpec> result = new LinkedHashMap<>();
    for (GoImportSpec spec : getImports()) result.put(spec.getPath(), spec);
    return result;
  }

  public void addImport(@NotNull String path, @Nullable String alias) {
    // Each existing spec is kept as its exact text, so aliases survive the rewrite. The new spec
    // is appended last.
    List<String> specs = new ArrayList<>();
    for (GoImportSpec spec : getImports()) specs.add(spec.getText());
    specs.add(GoElementFactory.createImportSpec(this, path, alias).getText());
    setImports(specs);
  }

  // Writes the imports as one declaration after the package clause, in place of the existing ones.
  public void setImports(@NotNull List<String> specs) {
    for (PsiElement child : getChildren()) {
      if (child.getNode().getElementType() != GoElementTypes.IMPORT_DECLARATION) continue;
      while (isGap(child.getNextSibling())) child.getNextSibling().delete();
      child.delete();
    }
    // With an empty list, the file ends up with no import declaration at all.
    if (specs.isEmpty()) return;
    // Requires a package clause, because findChildByType returns null when there is none.
    PsiElement anchor = getNode().findChildByType(GoElementTypes.PACKAGE_CLAUSE).getPsi();
    while (isGap(anchor.getNextSibling())) anchor = anchor.getNextSibling();
    // For example, ["\"fmt\""] gives import "fmt", while ["\"fmt\"", "\"os\""] gives import (,
    // then each spec on its own tab-indented line, then ).
    String text = specs.size() == 1 ? "import " + specs.get(0) : "import (\n\t" + String.join("\n\t", specs) + "\n)";
    PsiElement declaration = GoElementFactory.createImportDeclaration(getProject(), text);
    // Copies the parsed declaration and the two siblings after it. Each is added directly after
    // the anchor, so adding them in reverse order leaves them in their original order.
    addAfter(declaration.getNextSibling().getNextSibling(), anchor);
    addAfter(declaration.getNextSibling(), anchor);
    addAfter(declaration, anchor);
  }

  private static boolean isGap(@Nullable PsiElement element) {
    return element instanceof PsiWhiteSpace || element != null && element.getNode().getElementType() == GoTokenTypes.SEMICOLON_SYNTHETIC;
  }
}
