/*
 * The GoTag language that tag tokens, node types and files belong to, with one shared instance.
 */
package com.selradex.inspections.tag;

import com.intellij.lang.Language;

/**
 * The language of a struct tag's text, between its backticks.
 */
public class GoTagLanguage extends Language {
  public static final GoTagLanguage INSTANCE = new GoTagLanguage();

  private GoTagLanguage() {
    super("GoTag");
  }
}
