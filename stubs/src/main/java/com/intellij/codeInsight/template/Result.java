// Stand-in for the platform's template Result.
package com.intellij.codeInsight.template;

public interface Result {
}
