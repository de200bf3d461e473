// Stand-in for the IDE platform's IntroduceTarget.
package com.intellij.refactoring.introduce;

public interface IntroduceTarget {
  String render();
}
