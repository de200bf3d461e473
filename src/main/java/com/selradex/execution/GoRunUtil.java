/*
 * Gathers helpers for running Go programs. They split and join path lists, attach a folder
 * chooser, check and edit go tool parameters, and show notifications. They also make the Delve
 * debug starter and name the target platform with Go's OS names.
 */
package com.selradex.execution;

import com.selradex.dlv.*;
import com.intellij.execution.*;
import com.intellij.execution.target.TargetEnvironmentFactory;
import com.intellij.execution.target.local.LocalTargetEnvironmentFactory;
import com.intellij.notification.*;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.util.Function;
import com.intellij.util.execution.ParametersListUtil;
import com.intellij.xdebugger.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.*;

import org.jetbrains.annotations.*;

public final class GoRunUtil {
  public static final Function<String, List<String>> PATHS_SPLITTER =
    paths -> new ArrayList<>(paths.isEmpty() ? List.of() : List.of(paths.split(File.pathSeparator)));
  /**
   * Joins with the same separator, so it undoes the splitter.
   */
  public static final Function<List<String>, String> PATHS_JOINER = paths -> String.join(File.pathSeparator, paths);

  private GoRunUtil() {
  }

  public static void installDirectoryChooser(@Nullable Project project, @NotNull TextFieldWithBrowseButton field) {
    field.addBrowseFolderListener(null, null, project, FileChooserDescriptorFactory.createSingleFolderDescriptor());
  }

  public static boolean hasTagsParameter(@NotNull List<String> parameters) {
    // Matches -tags or --tags, alone or with =value as in "-tags=integration"; "-tagsx" does not
    // match.
    return parameters.stream().anyMatch(parameter -> parameter.matches("--?tags(=.*)?"));
  }

  @NotNull
  public static String filterOutInstallParameter(@NotNull List<String> parameters) {
    // Drops every "-i" and joins the rest into one string, quoting any parameter that needs it.
    return ParametersListUtil.join(parameters.stream().filter(parameter -> !parameter.equals("-i")).toList());
  }

  public static void showNotification(@NotNull String title, @NotNull String content, @NotNull NotificationType type,
                                      @NotNull NotificationGroup group, @NotNull Project project) {
    group.createNotification(title, null, content, type).notify(project);
  }

  @NotNull
  public static XDebugProcessStarter createDelveXDebugStarter(@Nullable InetSocketAddress address, @Nullable ExecutionResult result,
                                                              @NotNull DlvDisconnectOption disconnectOption, boolean remote) {
    return new XDebugProcessStarter() {
      @Override
      public XDebugProcess start(XDebugSession session) {
        // Each debug session gets a new debug process for the given address and run result.
        return new DlvDebugProcess(session, address, result, disconnectOption);
      }
    };
  }

  @Nullable
  public static String getTargetPlatform(@Nullable TargetEnvironmentFactory factory) {
    if (factory == null) return null;
    // A local target reports the host's platform, macOS included; other targets are told apart
    // only as Windows or not.
    if (factory instanceof LocalTargetEnvironmentFactory) return getLocalTargetPlatform();
    return factory.getTargetPlatform().getPlatform() == Platform.WINDOWS ? "windows" : "linux";
  }

  @Nullable
  public static String getRunConfigurationGOOS(@NotNull GoRunConfigurationBase<?> configuration) {
    // Reads only the configuration's own variables, so a GOOS set in the parent environment is not
    // seen; gives null when GOOS is unset.
    return configuration.getCustomEnvironment().get("GOOS");
  }

  @NotNull
  public static String getLocalTargetPlatform() {
    // Any host other than Windows or macOS counts as linux.
    return SystemInfo.isWindows ? "windows" : SystemInfo.isMac ? "darwin" : "linux";
  }
}
