// Stand-in for the IDE platform's TokenSet.
package com.intellij.psi.tree;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class TokenSet {
  public static final TokenSet EMPTY = new TokenSet();
  private final Set<IElementType> myTypes = new HashSet<>();

  private TokenSet(IElementType... types) {
    myTypes.addAll(Arrays.asList(types));
  }

  public static TokenSet create(IElementType... types) {
    return new TokenSet(types);
  }

  public static TokenSet orSet(TokenSet... sets) {
    TokenSet result = new TokenSet();
    for (TokenSet set : sets) result.myTypes.addAll(set.myTypes);
    return result;
  }

  public boolean contains(IElementType type) {
    return myTypes.contains(type);
  }

  public IElementType[] getTypes() {
    return myTypes.toArray(new IElementType[0]);
  }
}
