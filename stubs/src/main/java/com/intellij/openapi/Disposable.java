// Stand-in for the platform's Disposable.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
