// Stand-in for the IDE platform's Platform.
package com.intellij.execution;

public enum Platform { UNIX, WINDOWS }
