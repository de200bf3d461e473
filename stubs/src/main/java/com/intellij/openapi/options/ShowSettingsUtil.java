// Stand-in for the platform's ShowSettingsUtil: the page is opened and closed again.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;

public final class ShowSettingsUtil {
  public static ShowSettingsUtil getInstance() {
    return new ShowSettingsUtil();
  }

  public boolean editConfigurable(Project project, Configurable configurable) {
    configurable.createComponent();
    configurable.reset();
    System.out.println("settings: " + configurable.getDisplayName());
    configurable.disposeUIResources();
    // Always false; the platform returns true after OK.
    return false;
  }
}
