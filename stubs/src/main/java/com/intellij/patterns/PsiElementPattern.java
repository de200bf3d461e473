// Stand-in for the platform's PsiElementPattern: a test of an element and its parents.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.function.Predicate;

public class PsiElementPattern<T extends PsiElement> implements ElementPattern<T> {
  private final Predicate<Object> myCondition;

  PsiElementPattern(Predicate<Object> condition) {
    myCondition = condition;
  }

  @Override
  public boolean accepts(Object o) {
    return myCondition.test(o);
  }

  public static final class Capture<T extends PsiElement> extends PsiElementPattern<T> {
    Capture(Predicate<Object> condition) {
      super(condition);
    }

    public Capture<T> withElementType(IElementType type) {
      return new Capture<>(o -> accepts(o) && ((PsiElement)o).getNode().getElementType() == type);
    }

    public Capture<T> withParent(ElementPattern<?> parent) {
      return new Capture<>(o -> accepts(o) && parent.accepts(((PsiElement)o).getParent()));
    }

    public Capture<T> withParent(Class<? extends PsiElement> parentClass) {
      return withParent(PlatformPatterns.psiElement(parentClass));
    }
  }
}
