// Stand-in for the platform's FileType.
package com.intellij.openapi.fileTypes;

import javax.swing.Icon;

public interface FileType {
  String getName();

  String getDescription();

  String getDefaultExtension();

  Icon getIcon();

  default boolean isReadOnly() {
    return false;
  }
}
