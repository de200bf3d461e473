// Stand-in for the platform's Filter: finds a link in a line of console output.
package com.intellij.execution.filters;

public interface Filter {
  Result applyFilter(String line, int entireLength);

  record Result(int highlightStartOffset, int highlightEndOffset, OpenFileHyperlinkInfo hyperlinkInfo) {
  }
}
