// Stand-in for the platform's ASTNode: one tree node, a leaf with its text or a composite with children.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiErrorElementImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

/**
 * In the platform, ASTNode is an interface implemented by separate leaf and composite element
 * classes, whereas here one concrete class serves both, and parent, children and PSI are plain
 * fields set by addChild and setPsi.
 */
public class ASTNode {
  private final IElementType myType;
  private final String myLeafText;
  private final List<ASTNode> myChildren = new ArrayList<>();
  private ASTNode myParent;
  private PsiElement myPsi;
  private boolean myRemoved;
  private String myErrorDescription;

  public ASTNode(IElementType type, String leafText) {
    myType = type;
    myLeafText = leafText;
  }

  public IElementType getElementType() {
    return myType;
  }

  public boolean isLeaf() {
    return myLeafText != null;
  }

  public String getText() {
    if (myLeafText != null) return myLeafText;
    StringBuilder text = new StringBuilder();
    appendText(text);
    return text.toString();
  }

  private void appendText(StringBuilder text) {
    if (myLeafText != null) text.append(myLeafText);
    else for (ASTNode child : myChildren) child.appendText(text);
  }

  public int getTextLength() {
    if (myLeafText != null) return myLeafText.length();
    int length = 0;
    for (ASTNode child : myChildren) length += child.getTextLength();
    return length;
  }

  public int getStartOffsetInParent() {
    if (myParent == null) return 0;
    int offset = 0;
    for (ASTNode sibling : myParent.myChildren) {
      if (sibling == this) break;
      offset += sibling.getTextLength();
    }
    return offset;
  }

  /**
   * Recomputed on every call by walking to the root and summing the lengths of earlier siblings at
   * each level, whereas the platform caches each node's offset in its parent.
   */
  public int getStartOffset() {
    return myParent == null ? 0 : myParent.getStartOffset() + getStartOffsetInParent();
  }

  public TextRange getTextRange() {
    int start = getStartOffset();
    return new TextRange(start, start + getTextLength());
  }

  public ASTNode getTreeParent() {
    return myParent;
  }

  public ASTNode getFirstChildNode() {
    return myChildren.isEmpty() ? null : myChildren.get(0);
  }

  public ASTNode getLastChildNode() {
    return myChildren.isEmpty() ? null : myChildren.get(myChildren.size() - 1);
  }

  public ASTNode getTreeNext() {
    return sibling(1);
  }

  public ASTNode getTreePrev() {
    return sibling(-1);
  }

  private ASTNode sibling(int delta) {
    if (myParent == null) return null;
    int index = myParent.myChildren.indexOf(this) + delta;
    return index >= 0 && index < myParent.myChildren.size() ? myParent.myChildren.get(index) : null;
  }

  public ASTNode[] getChildren(TokenSet filter) {
    List<ASTNode> result = new ArrayList<>();
    for (ASTNode child : myChildren) {
      if (filter == null || filter.contains(child.myType)) result.add(child);
    }
    return result.toArray(new ASTNode[0]);
  }

  public ASTNode findChildByType(IElementType type) {
    for (ASTNode child : myChildren) {
      if (child.myType == type) return child;
    }
    return null;
  }

  public ASTNode findChildByType(TokenSet types) {
    for (ASTNode child : myChildren) {
      if (types.contains(child.myType)) return child;
    }
    return null;
  }

  /** The leaf that covers the offset, relative to this node. */
  public ASTNode findLeafElementAt(int offset) {
    if (offset < 0 || offset >= getTextLength()) return null;
    if (myLeafText != null) return this;
    for (ASTNode child : myChildren) {
      int length = child.getTextLength();
      if (offset < length) return child.findLeafElementAt(offset);
      offset -= length;
    }
    return null;
  }

  public void setErrorDescription(String description) {
    myErrorDescription = description;
  }

  public PsiElement getPsi() {
    if (myPsi == null) myPsi = createPsi();
    return myPsi;
  }

  public <T extends PsiElement> T getPsi(Class<T> psiClass) {
    return psiClass.cast(getPsi());
  }

  public void setPsi(PsiElement psi) {
    myPsi = psi;
  }

  private PsiElement createPsi() {
    Language language = getLanguage();
    ParserDefinition definition = language == null ? null : LanguageParserDefinitions.INSTANCE.forLanguage(language);
    if (myLeafText != null) {
      if (myType == TokenType.WHITE_SPACE || definition != null && definition.getWhitespaceTokens().contains(myType)) {
        return new LeafPsiElement.WhiteSpace(this);
      }
      if (definition != null && definition.getCommentTokens().contains(myType)) return new LeafPsiElement.Comment(this);
      return new LeafPsiElement(this);
    }
    if (myType == TokenType.ERROR_ELEMENT) return new PsiErrorElementImpl(this, myErrorDescription);
    return definition.createElement(this);
  }

  private Language getLanguage() {
    for (ASTNode node = this; node != null; node = node.myParent) {
      if (node.myType.getLanguage() != null) return node.myType.getLanguage();
    }
    return null;
  }

  public boolean isRemoved() {
    for (ASTNode node = this; node != null; node = node.myParent) {
      if (node.myRemoved) return true;
    }
    return false;
  }

  public void invalidate() {
    myRemoved = true;
  }

  public void addChild(ASTNode child, ASTNode before) {
    child.myParent = this;
    child.myRemoved = false;
    if (before == null) myChildren.add(child);
    else myChildren.add(myChildren.indexOf(before), child);
  }

  public void removeChild(ASTNode child) {
    myChildren.remove(child);
    child.myParent = null;
    child.myRemoved = true;
  }

  public void replaceChild(ASTNode oldChild, ASTNode newChild) {
    addChild(newChild, oldChild);
    removeChild(oldChild);
  }

  public ASTNode copy() {
    ASTNode copy = new ASTNode(myType, myLeafText);
    copy.myErrorDescription = myErrorDescription;
    for (ASTNode child : myChildren) copy.addChild(child.copy(), null);
    return copy;
  }

  @Override
  public String toString() {
    return myType + (myLeafText != null ? "('" + myLeafText + "')" : "");
  }
}
