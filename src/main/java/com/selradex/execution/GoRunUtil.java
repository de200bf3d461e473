package com.selradex.execution;

import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GoRunUtil {
  private GoRunUtil() {
  }

  public static void installDirectoryChooser(@Nullable Project project, @NotNull TextFieldWithBrowseButton field) {
    field.addBrowseFolderListener(null, null, project, FileChooserDescriptorFactory.createSingleFolderDescriptor());
  }
}
