// Stand-in for the platform's TokenSet.
package com.intellij.psi.tree;

import java.util.*;

public final class TokenSet {
  public static final TokenSet EMPTY = new TokenSet();
  private final Set<IElementType> myTypes = new HashSet<>();

  private TokenSet(IElementType... types) {
    myTypes.addAll(Arrays.asList(types));
  }

  public static TokenSet create(IElementType... types) {
    return new TokenSet(types);
  }

  public boolean contains(IElementType type) {
    return myTypes.contains(type);
  }

}
