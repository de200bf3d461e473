// Stand-in for the IDE platform's Sdk.
package com.intellij.openapi.projectRoots;

public interface Sdk {
  String getHomePath();
}
