/*
 * Defines the Go language as one shared instance whose id is "Go".
 */
package com.selradex;

import com.intellij.lang.Language;

public class GoLanguage extends Language {
  public static final GoLanguage INSTANCE = new GoLanguage();

  private GoLanguage() {
    super("Go");
  }
}
