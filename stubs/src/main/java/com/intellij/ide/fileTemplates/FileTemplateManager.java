// Stand-in for the platform's FileTemplateManager.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.project.Project;

import java.util.Properties;

public final class FileTemplateManager {
  public static FileTemplateManager getInstance(Project project) {
    return new FileTemplateManager();
  }

  public Properties getDefaultProperties() {
    // Empty here, unlike the platform's USER and DATE defaults.
    return new Properties();
  }

  public FileTemplate getInternalTemplate(String name) {
    return new FileTemplate(name);
  }
}
