// Stand-in for the platform's PSI implementation: every PsiElement member worked out from its tree node.
package com.intellij.psi.impl;

import com.intellij.lang.*;
import com.intellij.openapi.project.*;
import com.intellij.openapi.util.*;
import com.intellij.psi.*;

import java.util.*;

public abstract class PsiElementBase extends UserDataHolderBase implements PsiElement {
  protected ASTNode myNode;

  protected PsiElementBase(ASTNode node) {
    myNode = node;
  }

  @Override
  public ASTNode getNode() {
    return myNode;
  }

  @Override
  public Project getProject() {
    PsiFile file = getContainingFile();
    // A file, or an element outside any file, gets the first open project, and with none open the
    // index fails; the platform takes the project from the element's manager.
    return file != null && file != this ? file.getProject() : ProjectManager.getInstance().getOpenProjects()[0];
  }

  @Override
  public Language getLanguage() {
    PsiFile file = getContainingFile();
    return file != null && file != this ? file.getLanguage() : getNode().getElementType().getLanguage();
  }

  @Override
  public PsiManager getManager() {
    return PsiManager.getInstance(getProject());
  }

  @Override
  public String getText() {
    return getNode().getText();
  }

  @Override
  public TextRange getTextRange() {
    return getNode().getTextRange();
  }

  @Override
  public int getTextOffset() {
    return getNode().getStartOffset();
  }

  @Override
  public int getTextLength() {
    return getNode().getTextLength();
  }

  @Override
  public boolean textContains(char c) {
    return getText().indexOf(c) >= 0;
  }

  private static PsiElement psi(ASTNode node) {
    return node == null ? null : node.getPsi();
  }

  @Override
  public PsiElement getParent() {
    return psi(getNode().getTreeParent());
  }

  @Override
  public PsiElement[] getChildren() {
    List<PsiElement> children = new ArrayList<>();
    for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (!child.isLeaf()) children.add(child.getPsi());
    }
    return children.toArray(PsiElement.EMPTY_ARRAY);
  }

  @Override
  public PsiElement getFirstChild() {
    return psi(getNode().getFirstChildNode());
  }

  @Override
  public PsiElement getLastChild() {
    return psi(getNode().getLastChildNode());
  }

  @Override
  public PsiElement getNextSibling() {
    return psi(getNode().getTreeNext());
  }

  @Override
  public PsiElement getPrevSibling() {
    return psi(getNode().getTreePrev());
  }

  @Override
  public PsiFile getContainingFile() {
    ASTNode root = getNode();
    while (root.getTreeParent() != null) root = root.getTreeParent();
    return root.getPsi() instanceof PsiFile ? (PsiFile)root.getPsi() : null;
  }

  @Override
  public PsiElement findElementAt(int offset) {
    return psi(getNode().findLeafElementAt(offset));
  }

  private void changed() {
    PsiFile file = getContainingFile();
    if (file != null) PsiDocumentManager.getInstance(file.getProject()).psiChanged(file);
  }

  @Override
  public PsiElement replace(PsiElement newElement) {
    ASTNode copy = newElement.getNode().copy();
    PsiFile file = getContainingFile();
    getNode().getTreeParent().replaceChild(getNode(), copy);
    if (file != null) PsiDocumentManager.getInstance(file.getProject()).psiChanged(file);
    return copy.getPsi();
  }

  @Override
  public PsiElement add(PsiElement element) {
    return addBefore(element, null);
  }

  public PsiElement addBefore(PsiElement element, PsiElement anchor) {
    ASTNode copy = element.getNode().copy();
    getNode().addChild(copy, anchor == null ? null : anchor.getNode());
    changed();
    return copy.getPsi();
  }

  @Override
  public PsiElement addAfter(PsiElement element, PsiElement anchor) {
    ASTNode next = anchor == null ? getNode().getFirstChildNode() : anchor.getNode().getTreeNext();
    return addBefore(element, next == null ? null : next.getPsi());
  }

  @Override
  public void delete() {
    changed();
    getNode().getTreeParent().removeChild(getNode());
  }

  @Override
  public PsiElement copy() {
    return getNode().copy().getPsi();
  }

  @Override
  public boolean isValid() {
    return !getNode().isRemoved();
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  @Override
  public void acceptChildren(PsiElementVisitor visitor) {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) child.accept(visitor);
  }

  @Override
  public PsiReference getReference() {
    return null;
  }

  @Override
  public boolean isEquivalentTo(PsiElement another) {
    return this == another;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + getNode().getElementType() + ")";
  }
}
