/*
 * Finds the imports a Go file does not use and returns the edit that removes them. The PSI is read
 * at once, and the returned Runnable only writes the kept imports back.
 */
package com.selradex.codeInsight.imports;

import com.selradex.psi.*;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.*;

import org.jetbrains.annotations.NotNull;

public class GoImportOptimizer {
  // Drops the imports whose qualifier no `q.name` of the file uses; blank and dot imports stay.
  public @NotNull Runnable processFile(PsiFile file) {
    // Qualifiers seen in the file are the text before the first dot of each reference or type
    // name, e.g. "fmt" from "fmt.Println" or "a" from "a.b.c".
    Set<String> used = new HashSet<>();
    for (GoCompositeElement e : PsiTreeUtil.findChildrenOfType(file, GoCompositeElement.class)) {
      boolean name = e instanceof GoReferenceExpression || e.getNode().getElementType() == GoElementTypes.TYPE_NAME;
      if (name && e.textContains('.')) used.add(e.getText().substring(0, e.getText().indexOf('.')));
    }
    List<GoImportSpec> imports = ((GoFile)file).getImports();
    List<String> kept = new ArrayList<>();
    for (GoImportSpec spec : imports) {
      Collection<String> names = GoPsiImplUtil.getImportQualifiersToUseInFile(spec);
      // An import that brings several qualifiers is kept only if all of them are used; one with
      // none is always kept.
      if (names.isEmpty() || used.containsAll(names)) kept.add(spec.getText());
    }
    return () -> {
      // The imports are rewritten only when at least one was dropped, so an unchanged file is left
      // untouched.
      if (kept.size() < imports.size()) ((GoFile)file).setImports(kept);
    };
  }
}
