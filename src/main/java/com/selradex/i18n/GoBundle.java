/*
 * Looks up user-visible messages in the messages.GoBundle resource bundle and fills in their
 * placeholders.
 */
package com.selradex.i18n;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.*;

public final class GoBundle {
  @NonNls private static final String BUNDLE = "messages.GoBundle";

  private GoBundle() {
  }

  /**
   * Placeholders such as {0} take the params in order; a text without params is returned as it is.
   */
  public static @Nls @NotNull String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    // An unknown key throws MissingResourceException; ResourceBundle caches the bundle across
    // calls.
    String text = ResourceBundle.getBundle(BUNDLE).getString(key);
    // Skipping MessageFormat when there are no params keeps single quotes as written, since
    // MessageFormat would treat them as quoting characters.
    return params.length == 0 ? text : MessageFormat.format(text, params);
  }
}
