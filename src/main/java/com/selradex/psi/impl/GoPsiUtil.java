/*
 * Small PSI predicates and helpers for the refactorings: whether a declaration lies outside any
 * function body, whether an element counts as an expression, an expression's operator token, and
 * directory lookup by URL.
 */
package com.selradex.psi.impl;

import com.selradex.psi.*;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.*;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.*;

public final class GoPsiUtil {
  // Not in a function body, and not a parameter or receiver.
  public static boolean isTopLevelDeclaration(PsiElement element) {
    // A GoBlock ancestor means the element is inside a body. Parameters and receivers lie outside
    // the body but are still local, so they are excluded by their type.
    return !(element instanceof GoParamDefinition || element instanceof GoReceiver) && PsiTreeUtil.getParentOfType(element, GoBlock.class) == null;
  }

  // Package qualifiers and the keys of composite literals are not expressions.
  public static boolean isExpression(PsiElement element) {
    // In `fmt.Println`, `fmt` resolves to an import spec, so it is not an expression. This check
    // calls resolve on every reference expression.
    return element instanceof GoExpression && element.getParent().getNode().getElementType() != GoElementTypes.KEY &&
           !(element instanceof GoReferenceExpression && ((GoReferenceExpression)element).resolve() instanceof GoImportSpec);
  }

  // The first token that is not white space or a comment: the operator of an expression or assignment.
  public static @Nullable String getOperator(PsiElement element) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      // Composite children are not leaves and are passed over. For `a + b` the first child, `a`,
      // is skipped, then the white space, and "+" is returned; for `&x` the result is "&".
      if (child.getNode().isLeaf() && !(child instanceof PsiWhiteSpace) && !(child instanceof PsiComment)) return child.getText();
    }
    return null;
  }

  public static @Nullable PsiDirectory findPsiDirectoryByUrl(@NotNull Project project, @NotNull String url) {
    // The URL is first resolved to a virtual file, then mapped to its PSI directory.
    return PsiManager.getInstance(project).findDirectory(VirtualFileManager.getInstance().findFileByUrl(url));
  }
}
