// Stand-in for the platform's PsiErrorElementImpl.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.impl.PsiElementBase;

public class PsiErrorElementImpl extends PsiElementBase implements PsiErrorElement {
  private final String myDescription;

  public PsiErrorElementImpl(ASTNode node, String description) {
    super(node);
    myDescription = description;
  }

  @Override
  public String getErrorDescription() {
    return myDescription;
  }
}
