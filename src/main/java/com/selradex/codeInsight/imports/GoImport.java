/*
 * Holds one import as its path and an optional alias, which is null when the import has none.
 */
package com.selradex.codeInsight.imports;

import org.jetbrains.annotations.*;

public class GoImport {
  private final String myImportPath;
  private final String myAlias;

  public GoImport(String importPath, String alias) {
    myImportPath = importPath;
    myAlias = alias;
  }

  public @NotNull String getImportPath() {
    return myImportPath;
  }

  public @Nullable String getAlias() {
    return myAlias;
  }
}
