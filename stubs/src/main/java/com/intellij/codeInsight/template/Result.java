// Stand-in for the IDE platform's template Result.
package com.intellij.codeInsight.template;

public interface Result {
}
