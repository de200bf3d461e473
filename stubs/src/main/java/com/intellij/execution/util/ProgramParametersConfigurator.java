// Stand-in for the platform's ProgramParametersConfigurator: the stand-in knows no macros.
package com.intellij.execution.util;

public final class ProgramParametersConfigurator {
  public static String expandMacros(String path) {
    return path;
  }
}
