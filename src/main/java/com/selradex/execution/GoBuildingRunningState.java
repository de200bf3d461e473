/*
 * Builds a Go program before running or debugging it, then starts the built binary directly or
 * under Delve, or reports the build result when there is nothing to run. Subclasses supply the
 * build target and the base build executor, and createBuildExecutor adds the working directory,
 * remote-target handling, debug CGO_CFLAGS and build parameters on top. The building side feeds
 * its results back through setOutputFilePath, setCompilationExitCode and setHistoryProcessHandler,
 * and startProcess, createConsole and createRunExecutor read those fields, so they must be set
 * first. getBuildResultKey gathers the inputs that shape a local build into a single key.
 */
package com.selradex.execution;

import com.selradex.GoNotifications;
import com.selradex.dlv.DlvSettings;
import com.selradex.dlv.DlvVm;
import com.selradex.execution.application.GoNopProcessHandler;
import com.selradex.i18n.GoBundle;
import com.selradex.project.GoModuleSettings;
import com.selradex.psi.impl.GoPackage;
import com.selradex.sdk.GoSdk;
import com.selradex.sdk.GoSdkService;
import com.selradex.util.GoCommandLineParameter;
import com.selradex.util.GoExecutor;
import com.selradex.util.GoHistoryProcessListener;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.target.TargetEnvironmentFactory;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.util.ProgramParametersConfigurator;
import com.intellij.execution.wsl.target.WslTargetEnvironmentFactory;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.util.Couple;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.execution.ParametersListUtil;
import com.intellij.util.net.NetUtils;
import com.intellij.util.ui.UIUtil;

import java.io.File;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GoBuildingRunningState<T extends GoBuildingRunConfiguration<? extends GoBuildingRunningState<T>>>
  extends GoRunningState<T> {
  /**
   * Project property key; when it is true the CGO_CFLAGS warning is not shown, and it is passed to
   * the notification's do-not-show action.
   */
  @NonNls private static final String SUPPRESS_CGO_CFLAGS_DEBUG_WARNING = "go.suppress.cgo_cflags.debug.warning";

  /**
   * Defaults to 0, so startProcess treats an exit code that was never set as a successful build.
   */
  protected int myCompilationExitCode;
  /**
   * Null means no binary is known; startProcess then shows a placeholder for buildable
   * configurations, and createRunExecutor does not use the Delve exec path.
   */
  @Nullable protected String myOutputFilePath;
  @Nullable private GoHistoryProcessListener myHistoryProcessHandler;
  /**
   * Filled lazily by getDebugServerAddress; it stays null when resolution fails, so the next call
   * tries again.
   */
  @Nullable private InetSocketAddress myDebugAddress;

  public GoBuildingRunningState(@NotNull ExecutionEnvironment env, @NotNull Module module, @NotNull T configuration) {
    super(env, module, configuration);
  }

  /**
   * A null result means there is no build target, and getBuildResultKey then returns null.
   */
  @Nullable
  public abstract List<GoCommandLineParameter> getBuildingTarget();

  @Nullable
  public GoBuildResultKey getBuildResultKey() {
    List<GoCommandLineParameter> buildingTarget = getBuildingTarget();
    // Builds on a remote target get no key at all.
    if (buildingTarget == null || myConfiguration.isBuildOnRemoteTarget()) return null;
    List<String> parameters = new ArrayList<>(ContainerUtil.map(buildingTarget, GoCommandLineParameter::toPresentableString));
    // The go tool parameters go in as one joined string, followed by the debug-only flags. For
    // example, a debug build on an SDK with pattern-based caching ends with "-gcflags", "all=-N
    // -l", so its key differs from the key of a plain run build.
    parameters.add(getGoBuildParams());
    Collections.addAll(parameters, getAdditionalBuildParams());
    return new GoBuildResultKey(getClass().getSimpleName(), myConfiguration.getName(), parameters,
                                myConfiguration.getCustomEnvironment(), myConfiguration.isPassParentEnvironment(),
                                getBuildingWorkingDirectory());
  }

  public GoExecutor createBuildExecutor() throws ExecutionException {
    // The working directory is set before patchCommandLine, so the BUILD patching sees it.
    GoExecutor result = patchCommandLine(createBuildExecutorInner().withWorkDirectory(getBuildingWorkingDirectory()),
                                         CommandLineType.BUILD);
    // Local builds clear the target environment factory so the go tool runs on this machine;
    // remote builds instead receive the configuration's root directory as a path parameter.
    if (!myConfiguration.isBuildOnRemoteTarget()) {
      result.withTargetEnvironmentFactory(null);
    }
    else {
      result.withRootDirectory(GoCommandLineParameter.path(myConfiguration.getRootDirectory()));
    }
    if (isDebug()) {
      String customCgoCflags = getCgoCflags();
      // With no user CGO_CFLAGS, debug builds get "-O0 -g" so cgo code is compiled without
      // optimisation and with debug info.
      if (customCgoCflags == null) {
        result.withExtraEnvironment(ContainerUtil.newHashMap(Couple.of("CGO_CFLAGS", "-O0 -g")));
      }
      else {
        DlvVm.LOG.debug(String.format("Executable was built with CGO_CFLAGS=%s, Cgo code could be optimized.", customCgoCflags));
        if (shouldShowCgoCflagsWarning()) {
          result.withProcessListener(new ProcessAdapter() {
            @Override
            public void processTerminated(@NotNull ProcessEvent event) {
              // Warns only after a successful build and only when "-g" or "-O0" is missing. For
              // example, "-O2 -g" contains "-g" but not "-O0", so it warns.
              if (event.getExitCode() == 0 && (!containsOption(customCgoCflags, "-g") || !containsOption(customCgoCflags, "-O0"))) {
                Project project = myEnvironment.getProject();
                GoNotifications.getGeneralGroup()
                  .createNotification(
                    GoBundle.message("go.notification.cgo.optimizations.are.not.disabled"),
                    MessageType.WARNING
                  )
                  .addAction(
                    new GoBuildingRunner.GoDoNotShowNotificationAction(project, SUPPRESS_CGO_CFLAGS_DEBUG_WARNING)
                  )
                  .notify(project);
              }
            }
          });
        }
      }
    }
    return result.withParameterString(getGoBuildParams());
  }

  private boolean shouldShowCgoCflagsWarning() {
    return !PropertiesComponent.getInstance(myEnvironment.getProject()).getBoolean(SUPPRESS_CGO_CFLAGS_DEBUG_WARNING);
  }

  /**
   * Matches the option when a space follows it or when it ends the string. For "-O0 -g", "-O0 " is
   * found and the string ends with "-g"; for "-g3", neither test matches "-g".
   */
  private static boolean containsOption(@NotNull String flags, @NotNull String option) {
    return flags.contains(option + " ") || flags.endsWith(option);
  }

  /**
   * A CGO_CFLAGS in the custom environment wins; the parent environment is read only when it is
   * passed through, and the result is null when neither has the variable.
   */
  @Nullable
  private String getCgoCflags() {
    String cgoCflagsInParentEnvironment =
      myConfiguration.isPassParentEnvironment() ? EnvironmentUtil.getEnvironmentMap().get("CGO_CFLAGS") : null;
    return myConfiguration.getCustomEnvironment().getOrDefault("CGO_CFLAGS", cgoCflagsInParentEnvironment);
  }

  /**
   * Returns the subclass-specific executor; createBuildExecutor then adds the working directory,
   * environment and parameters to it.
   */
  protected abstract GoExecutor createBuildExecutorInner() throws ExecutionException;

  public boolean isBuildable() {
    return getConfiguration().isBuildable();
  }

  @NotNull
  public String getGoBuildParams() {
    // Macros are expanded before parsing, so expanded values are split into arguments like typed
    // ones.
    @NotNull List<String> params = ParametersListUtil
      .parse(ProgramParametersConfigurator.expandMacros(myConfiguration.getGoToolParams()), false, true);
    // Custom tags are skipped when the user already passed a tags parameter. For example, module
    // flags [foo, bar] add "-tags" "foo bar".
    if (myModule != null && myConfiguration.isUseCustomBuildTags() && !GoRunUtil.hasTagsParameter(params)) {
      String buildTags = StringUtil
        .join(GoModuleSettings.getInstance(myModule).getBuildTargetSettings().customFlags, " ");
      // An empty tag list adds nothing, so no bare "-tags" is emitted.
      if (!buildTags.isEmpty()) {
        params.add("-tags");
        params.add(buildTags);
      }
    }
    // Debug builds on SDKs that need a transitive rebuild return
    // GoRunUtil.filterOutInstallParameter's result instead of the plain join.
    if (isDebug() && DlvSettings.getInstance().rebuildTransitivePackages &&
        GoSdkService.getInstance(myEnvironment.getProject()).getSdk(myModule).requiredTransitivePackagesRebuildOnDebug()) {
      return GoRunUtil.filterOutInstallParameter(params);
    }
    return ParametersListUtil.join(params);
  }

  @NonNls
  public String @NotNull [] getAdditionalBuildParams() {
    // "-N -l" turns off Go optimisations and inlining for debugging, and "all=" applies them to
    // every package. SDKs without pattern-based caching either add "-a" to force a full rebuild,
    // when the Delve setting and the SDK ask for it, or apply the flags without a pattern.
    if (isDebug()) {
      GoSdk sdk = GoSdkService.getInstance(myEnvironment.getProject()).getSdk(myModule);
      if (sdk.supportsPatternBasedCachingStrategy()) {
        return new String[]{"-gcflags", "all=-N -l"};
      }
      else if (DlvSettings.getInstance().rebuildTransitivePackages && sdk.requiredTransitivePackagesRebuildOnDebug()) {
        return new String[]{"-gcflags", "-N -l", "-a"};
      }
      return new String[]{"-gcflags", "-N -l"};
    }
    return ArrayUtil.EMPTY_STRING_ARRAY;
  }

  public void setOutputFilePath(@Nullable String outputFilePath) {
    myOutputFilePath = outputFilePath;
  }

  public void setHistoryProcessHandler(@Nullable GoHistoryProcessListener historyProcessHandler) {
    myHistoryProcessHandler = historyProcessHandler;
  }

  @NotNull
  @Override
  public InetSocketAddress getDebugServerAddress() {
    // The address is resolved once and then cached, so every later call returns the same host and
    // port. A lookup or port failure is only logged.
    if (myDebugAddress == null) {
      try {
        InetAddress localAddress = resolveLocalAddress();
        myDebugAddress = new InetSocketAddress(localAddress, NetUtils.findAvailableSocketPort());
      }
      catch (UnknownHostException e) {
        DlvVm.LOG.warn("Cannot resolve localhost", e);
      }
      catch (IOException e) {
        DlvVm.LOG.warn("Cannot find free port", e);
      }
    }
    return myDebugAddress;
  }

  /**
   * Returns the first localhost address unless there are several, the run target is WSL and the
   * registry flag is on; then it returns the first IPv6 address, falling back to the first
   * address.
   */
  private InetAddress resolveLocalAddress() throws UnknownHostException {
    InetAddress[] addresses = InetAddress.getAllByName("localhost");
    InetAddress firstAddress = addresses[0];
    if (addresses.length == 1) return firstAddress;
    TargetEnvironmentFactory runner;
    try {
      runner = getTargetEnvironmentFactory();
    }
    catch (ExecutionException ignored) {
      runner = null;
    }

    return runner instanceof WslTargetEnvironmentFactory && Registry.is("go.debugger.prefer.ipv6.for.wsl.run.target") 
           ? StreamEx.of(addresses).findFirst(Inet6Address.class::isInstance).orElse(firstAddress)
           : firstAddress;
  }

  public void setCompilationExitCode(int compilationExitCode) {
    myCompilationExitCode = compilationExitCode;
  }

  @Nullable
  @Override
  protected ConsoleView createConsole(@NotNull Executor executor,
                                      @NotNull ProcessHandler processHandler) throws ExecutionException {
    ConsoleView console = createConsoleInner(executor, processHandler);
    // Recorded history is replayed only when a listener was set and a console exists; the work
    // runs on the UI thread.
    if (myHistoryProcessHandler != null && console != null) {
      UIUtil.invokeLaterIfNeeded(() -> {
        String buildingWorkingDirectory = getBuildingWorkingDirectory();
        // The GoConsoleFilter built from the build directory's URL is added only when that
        // directory differs from the run working directory.
        if (!buildingWorkingDirectory.equals(myConfiguration.getWorkingDirectory())) {
          String url = VfsUtilCore.pathToUrl(buildingWorkingDirectory);
          console.addMessageFilter(new GoConsoleFilter(myConfiguration.getProject(), myModule, url));
        }
        myHistoryProcessHandler.apply(console);
      });
    }
    return console;
  }

  @NotNull
  protected String getBuildingWorkingDirectory() {
    // DIRECTORY uses the directory path; PACKAGE uses the package directory that sorts first under
    // GoPathProximityComparator relative to the working directory; FILE uses the parent of the
    // first file. Whenever no directory is found, the code falls back to the working directory.
    switch (myConfiguration.getKind()) {
      case DIRECTORY:
        return myConfiguration.getDirectoryPath();
      case PACKAGE:
        Optional<VirtualFile> firstDirectory = StreamEx.of(myConfiguration.getContextPackages())
          .flatCollection(GoPackage::getDirectories)
          .min(new GoPathProximityComparator(myConfiguration.getWorkingDirectory()));
        if (firstDirectory.isPresent()) {
          return firstDirectory.get().getPath();
        }
        break;
      case FILE:
        String firstFilePath = ContainerUtil.getFirstItem(myConfiguration.getFilePaths());
        VirtualFile file = firstFilePath != null ? LocalFileSystem.getInstance().findFileByPath(firstFilePath) : null;
        if (file != null && file.getParent() != null) {
          return file.getParent().getPath();
        }
        break;
    }
    return myConfiguration.getWorkingDirectory();
  }

  /**
   * A hook that subclasses can override; the default delegates to the base console creation.
   */
  @Nullable
  protected ConsoleView createConsoleInner(@NotNull Executor executor,
                                           @NotNull ProcessHandler processHandler) throws ExecutionException {
    return super.createConsole(executor, processHandler);
  }

  @NotNull
  @Override
  public ProcessHandler startProcess() throws ExecutionException {
    ProcessHandler processHandler;
    // Non-buildable configurations always start normally. Buildable ones get a placeholder handler
    // carrying the compile exit code when the build failed, the configuration is not runnable, or
    // the binary is missing or not executable.
    if (isBuildable()
        && (myCompilationExitCode != 0
            || !myConfiguration.isRunnable()
            || myOutputFilePath == null
            || !new File(myOutputFilePath).canExecute()
        )) {
      processHandler = new GoNopProcessHandler(myCompilationExitCode);
      String message = "\n" + GoBundle.message("go.execution.compilation.finished.with.exit.code") + "\n";
      // The extra message is added only when the build succeeded and should have run, which means
      // the binary lacks execute permission. For example, exit 0, runnable, and a path that is set
      // but not executable.
      if (myCompilationExitCode == 0 && myConfiguration.isRunnable() && myOutputFilePath != null) {
        message += "\n" + GoBundle.message("go.execution.compiled.binary.cannot.be.executed") + "\n";
      }
      ProcessTerminatedListener.attach(processHandler, myConfiguration.getProject(), message);
    }
    else {
      processHandler = super.startProcess();
    }
    // The listener is attached to both the real and the placeholder handler, so build failures and
    // lldb-server launch errors are reported either way.
    processHandler.addProcessListener(new ProcessAdapter() {
      @Override
      public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
        String text = event.getText();
        if (text == null) return;

        // Only a stderr line starting "could not launch process" that names "lldb-server" triggers
        // the install-lldb notification.
        if (outputType == ProcessOutputTypes.STDERR
            && text.startsWith("could not launch process")
            && text.contains("\"lldb-server\"")) {
          show();
        }
      }

      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        if (myCompilationExitCode != 0) {
          showBuildFailedNotification();
        }
      }
    });
    return processHandler;
  }

  private void showBuildFailedNotification() {
    // Deferred to the application thread and skipped if the project was disposed meanwhile; debug
    // sessions use the debug notification group, and other runs use the execution group.
    ApplicationManager.getApplication().invokeLater(() -> {
      Project project = myEnvironment.getProject();
      if (!project.isDisposed()) {
        NotificationGroup notificationGroup =
          isDebug() ? GoNotifications.getDebugGroup() : GoNotifications.getExecutionGroup();
        GoRunUtil.showNotification(
          GoBundle.message("go.execution.compilation.failed.notification.title"),
          "",
          NotificationType.ERROR,
          notificationGroup,
          project
        );
      }
    });
  }

  private void show() {
    // Posts the install-lldb error in the debug group, with the same deferral and disposal check.
    ApplicationManager.getApplication().invokeLater(() -> {
      Project project = myEnvironment.getProject();
      if (!project.isDisposed()) {
        Notifications.Bus.notify(GoNotifications.getDebugGroup().createNotification(GoBundle.message("go.execution.install.lldb.notification.text"),
                                                                                    NotificationType.ERROR), project);
      }
    });
  }

  @Override
  protected GoExecutor createRunExecutor() throws ExecutionException {
    GoCommandLineParameter builtExePath = myOutputFilePath == null ? null : GoCommandLineParameter.path(myOutputFilePath);
    // Debugging with a known binary runs Delve as "exec <binary> --", and the "--" keeps later
    // arguments for the program; otherwise the plain run executor launches the binary with the Go
    // environment listing turned off.
    GoExecutor executor = isDebug() && builtExePath != null ?
                          createDelveExecutor().withParameters(
                            GoCommandLineParameter.string("exec"), builtExePath, GoCommandLineParameter.string("--")) :
                          super.createRunExecutor().showGoEnvVariables(false).withExePath(builtExePath);
    // Sudo wraps whichever executor was chosen.
    return myConfiguration.isRunWithSudo() ? executor.withSudo() : executor;
  }
}
