// Stand-in for the platform's Module.
package com.intellij.openapi.module;

public interface Module {
  String getName();

  <T> T getService(Class<T> serviceClass);
}
