// Stand-in for the platform's PsiTreeUtil.
package com.intellij.psi.util;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.*;

import java.util.*;

public final class PsiTreeUtil {
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass) {
    return getParentOfType(element, aClass, true);
  }

  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
    return parent(element, aClass, strict);
  }

  @SafeVarargs
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict,
                                                         Class<? extends PsiElement>... stopAt) {
    return parent(element, aClass, strict, stopAt);
  }

  @SafeVarargs
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<? extends T>... classes) {
    return element == null ? null : getNonStrictParentOfType(element.getParent(), classes);
  }

  @SafeVarargs
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> T getNonStrictParentOfType(PsiElement element, Class<? extends T>... classes) {
    // The file itself is never tested, so asking for PsiFile gives null; the platform checks the
    // file before it stops.
    for (PsiElement e = element; e != null && !(e instanceof PsiFile); e = e.getParent()) {
      for (Class<? extends T> aClass : classes) if (aClass.isInstance(e)) return (T)e;
    }
    return null;
  }

  public static <T extends PsiElement> T getTopmostParentOfType(PsiElement element, Class<T> aClass) {
    T result = null;
    for (T e = getParentOfType(element, aClass); e != null; e = getParentOfType(e, aClass)) result = e;
    return result;
  }

  public static PsiElement findFirstParent(PsiElement element, Condition<? super PsiElement> condition) {
    for (PsiElement e = element; e != null; e = e.getParent()) if (condition.value(e)) return e;
    return null;
  }

  public static PsiElement findPrevParent(PsiElement ancestor, PsiElement element) {
    while (element.getParent() != ancestor) element = element.getParent();
    return element;
  }

  public static PsiElement findCommonParent(List<? extends PsiElement> elements) {
    PsiElement common = elements.isEmpty() ? null : elements.get(0);
    for (PsiElement element : elements) {
      while (common != null && !isAncestor(common, element, false)) common = common.getParent();
    }
    return common;
  }

  private static <T extends PsiElement> T parent(PsiElement element, Class<T> aClass, boolean strict, Class<?>... stopAt) {
    if (element == null) return null;
    for (PsiElement e = strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
      for (Class<?> stop : stopAt) {
        if (stop.isInstance(e)) return null;
      }
      if (e instanceof PsiFile) return null;
    }
    return null;
  }

  public static <T extends PsiElement> T getChildOfType(PsiElement element, Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  public static <T extends PsiElement> List<T> getChildrenOfTypeAsList(PsiElement element, Class<T> aClass) {
    List<T> result = new ArrayList<>();
    if (element == null) return result;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
    }
    return result;
  }

  public static <T extends PsiElement> T findChildOfType(PsiElement element, Class<T> aClass) {
    Collection<T> children = findChildrenOfType(element, aClass);
    return children.isEmpty() ? null : children.iterator().next();
  }

  public static <T extends PsiElement> Collection<T> findChildrenOfType(PsiElement element, Class<T> aClass) {
    List<T> result = new ArrayList<>();
    if (element == null) return result;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
      result.addAll(findChildrenOfType(child, aClass));
    }
    return result;
  }

  public static boolean isAncestor(PsiElement ancestor, PsiElement element, boolean strict) {
    for (PsiElement e = strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (e == ancestor) return true;
    }
    return false;
  }
}
