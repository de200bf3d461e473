// Stand-in for the platform's IconLoader: an image from the class path.
package com.intellij.openapi.util;

import javax.swing.*;

public final class IconLoader {
  public static Icon getIcon(String path, Class<?> aClass) {
    return new ImageIcon(aClass.getResource(path));
  }
}
