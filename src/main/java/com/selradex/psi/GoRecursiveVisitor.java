/*
 * A recursive PSI visitor with one hook for all Go composites; the default hook hands on to
 * visitElement, which descends into children, so an override that skips the super call stops the
 * walk below that element.
 */
package com.selradex.psi;

import com.intellij.psi.PsiRecursiveElementVisitor;

import org.jetbrains.annotations.NotNull;

/** Every Go composite element's accept calls visitCompositeElement, which visits its children. */
public class GoRecursiveVisitor extends PsiRecursiveElementVisitor {
  public void visitCompositeElement(@NotNull GoCompositeElement o) {
    visitElement(o);
  }
}
