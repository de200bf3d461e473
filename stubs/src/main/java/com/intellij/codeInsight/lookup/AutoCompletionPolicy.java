// Stand-in for the platform's AutoCompletionPolicy.
package com.intellij.codeInsight.lookup;

public enum AutoCompletionPolicy { SETTINGS_DEPENDENT, NEVER_AUTOCOMPLETE, ALWAYS_AUTOCOMPLETE }
