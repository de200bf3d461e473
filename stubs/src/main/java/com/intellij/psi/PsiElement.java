// Stand-in for the platform's PsiElement.
package com.intellij.psi;

import com.intellij.lang.*;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.*;

public interface PsiElement extends UserDataHolder {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  ASTNode getNode();

  Project getProject();

  Language getLanguage();

  PsiManager getManager();

  String getText();

  TextRange getTextRange();

  int getTextOffset();

  int getTextLength();

  boolean textContains(char c);

  PsiElement getParent();

  PsiElement[] getChildren();

  PsiElement getFirstChild();

  PsiElement getLastChild();

  PsiElement getNextSibling();

  PsiElement getPrevSibling();

  PsiFile getContainingFile();

  PsiElement findElementAt(int offset);

  PsiElement replace(PsiElement newElement);

  PsiElement add(PsiElement element);

  PsiElement addAfter(PsiElement element, PsiElement anchor);

  void delete();

  PsiElement copy();

  boolean isValid();

  void accept(PsiElementVisitor visitor);

  void acceptChildren(PsiElementVisitor visitor);

  PsiReference getReference();

  boolean isEquivalentTo(PsiElement another);
}
