/*
 * Finds the uses of an element by scanning every reference expression under the roots of the scope
 * and keeping those whose resolve returns that exact object. The scope must be a LocalSearchScope,
 * such as the one getUseScope builds, because it is cast to one. The search runs in full before
 * the query is returned.
 */
package com.selradex.psi;

import com.intellij.psi.*;
import com.intellij.psi.search.*;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Query;

import java.util.*;

import org.jetbrains.annotations.NotNull;

public final class GoReferencesSearch {
  public static @NotNull Query<PsiReference> search(PsiElement element, SearchScope scope) {
    List<PsiReference> references = new ArrayList<>();
    for (PsiElement root : ((LocalSearchScope)scope).getScope()) {
      for (GoReferenceExpressionBase ref : PsiTreeUtil.findChildrenOfType(root, GoReferenceExpressionBase.class)) {
        if (ref.resolve() == element) references.add(ref.getReference());
      }
    }
    return references::iterator;
  }
}
