// Stand-in for the platform's IntroduceTarget.
package com.intellij.refactoring.introduce;

public interface IntroduceTarget {
  String render();
}
