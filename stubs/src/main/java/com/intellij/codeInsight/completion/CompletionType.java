// Stand-in for the platform's CompletionType.
package com.intellij.codeInsight.completion;

public enum CompletionType { BASIC, SMART }
