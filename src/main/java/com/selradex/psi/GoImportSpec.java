/*
 * Import spec treated as a named element, with its path exposed as a string.
 */
package com.selradex.psi;

import org.jetbrains.annotations.NotNull;

public interface GoImportSpec extends GoNamedElement {
  /** The import path, without quotes. */
  @NotNull
  String getPath();
}
