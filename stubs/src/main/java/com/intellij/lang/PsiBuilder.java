// Stand-in for the IDE platform's PsiBuilder.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public interface PsiBuilder {
  IElementType getTokenType();

  String getTokenText();

  int getCurrentOffset();

  void advanceLexer();

  boolean eof();

  IElementType lookAhead(int steps);

  Marker mark();

  void error(String message);

  ASTNode getTreeBuilt();

  CharSequence getOriginalText();

  interface Marker {
    Marker precede();

    void drop();

    void rollbackTo();

    void done(IElementType type);

    void doneBefore(IElementType type, Marker before);

    void error(String message);

    void collapse(IElementType type);
  }
}
