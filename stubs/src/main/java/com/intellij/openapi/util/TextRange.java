// Stand-in for the platform's TextRange.
package com.intellij.openapi.util;

/**
 * Any pair of offsets is accepted here, unlike the platform, which asserts that the start is not
 * after the end.
 */
public record TextRange(int getStartOffset, int getEndOffset) {
  public static TextRange create(int start, int end) {
    return new TextRange(start, end);
  }

  public int getLength() {
    return getEndOffset - getStartOffset;
  }

  public boolean contains(int offset) {
    return getStartOffset <= offset && offset < getEndOffset;
  }

  public boolean contains(TextRange range) {
    return getStartOffset <= range.getStartOffset && range.getEndOffset <= getEndOffset;
  }

  public String substring(String text) {
    return text.substring(getStartOffset, getEndOffset);
  }
}
