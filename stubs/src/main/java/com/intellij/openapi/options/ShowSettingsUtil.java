// Stand-in for the IDE platform's ShowSettingsUtil: settings pages are shown by the example's sdk-settings command.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;

public final class ShowSettingsUtil {
  public static ShowSettingsUtil getInstance() {
    return new ShowSettingsUtil();
  }

  public boolean editConfigurable(Project project, Configurable configurable) {
    return false;
  }
}
