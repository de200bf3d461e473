/*
 * Root of the Go PSI interfaces; it adds nothing to PsiElement.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElement;

public interface GoCompositeElement extends PsiElement {
}
