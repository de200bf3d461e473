// Stand-in for the IDE platform's ElementPattern.
package com.intellij.patterns;

public interface ElementPattern<T> {
  boolean accepts(Object o);
}
