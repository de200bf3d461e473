/*
 * Builds the tag tree from GoTagLexer tokens in one left-to-right pass, using lookahead to spot
 * key-colon-value runs.
 */
package com.selradex.inspections.tag;

import com.intellij.lang.*;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * An ENTRY is made only of a KEY, a colon and a VALUE in a row; every other token stays a child of the file.
 */
public class GoTagParser implements PsiParser {
  @Override
  public @NotNull ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    PsiBuilder.Marker file = builder.mark();
    while (!builder.eof()) {
      // In json:"a" b:c the first three tokens form an entry, while b, its colon and c stay loose
      // because c lexes as a KEY, not a VALUE.
      if (builder.getTokenType() == GoTagToken.KEY && builder.lookAhead(1) == GoTagToken.COLON &&
          builder.lookAhead(2) == GoTagToken.VALUE) {
        PsiBuilder.Marker entry = builder.mark();
        wrap(builder, GoTagElementType.KEY);
        // Steps over the colon, which stays a direct child of the entry.
        builder.advanceLexer();
        wrap(builder, GoTagElementType.VALUE);
        entry.done(GoTagElementType.ENTRY);
      }
      else {
        // Every other token is skipped one at a time, so the loop always makes progress.
        builder.advanceLexer();
      }
    }
    // The root marker spans every token, loose ones included.
    file.done(root);
    return builder.getTreeBuilt();
  }

  private static void wrap(@NotNull PsiBuilder builder, @NotNull IElementType type) {
    PsiBuilder.Marker marker = builder.mark();
    builder.advanceLexer();
    marker.done(type);
  }
}
