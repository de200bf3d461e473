// Stand-in for the platform's IndexingBundle: the texts the plug-in asks for.
package com.intellij.util.indexing;

import java.util.Map;

public final class IndexingBundle {
  private static final Map<String, String> TEXTS = Map.of("terms.file", "file");

  public static String message(String key) {
    return TEXTS.get(key);
  }
}
