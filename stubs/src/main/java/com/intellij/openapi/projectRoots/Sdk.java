// Stand-in for the platform's Sdk.
package com.intellij.openapi.projectRoots;

public interface Sdk {
  String getHomePath();
}
