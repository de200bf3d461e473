// Stand-in for the platform's Platform.
package com.intellij.execution;

public enum Platform { UNIX, WINDOWS }
