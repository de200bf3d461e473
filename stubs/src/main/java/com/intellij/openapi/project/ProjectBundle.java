// Stand-in for the platform's ProjectBundle: the texts the plug-in asks for.
package com.intellij.openapi.project;

import java.text.MessageFormat;
import java.util.Map;

public final class ProjectBundle {
  private static final Map<String, String> TEXTS = Map.of("sdk.missing.item", "<No SDK>");

  public static String message(String key, Object... params) {
    return MessageFormat.format(TEXTS.get(key), params);
  }
}
