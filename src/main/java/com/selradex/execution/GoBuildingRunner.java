/*
 * Builds and then runs or debugs Go run configurations, returning one promise that resolves to the
 * run content descriptor. For a building state, execute picks an output location (an overridden
 * path, a cached or new temp file, a file in the output directory, or a path on the target's
 * compilation volume), drops any existing "-o" flag, appends its own "-o", sets GOOS and starts
 * the build executor. When the build process terminates, its listener fetches the local output
 * path and hands it, with the exit code, to startProcessInBackground. That background task runs
 * the deferred debug checks if any, then lets a GoStarter or GoDebugStarter copy the build results
 * into the state and show run content or start a Delve debug session. Cancellation, disposal and
 * failures at every stage settle the same AsyncPromise, and states that are not GoRunningState
 * skip all of this and run directly.
 */
package com.selradex.execution;

import com.selradex.GoEnvironmentUtil;
import com.selradex.GoNotifications;
import com.selradex.codeInsight.imports.GoManualImportDetector;
import com.selradex.configuration.GoSdkConfigurable;
import com.selradex.dlv.DlvDisconnectOption;
import com.selradex.execution.extension.GoRunConfigurationExtensionsManager;
import com.selradex.execution.target.GoCommandLineSetup;
import com.selradex.execution.target.GoLanguageRuntimeConfiguration;
import com.selradex.execution.testing.GoTestRunningState;
import com.selradex.i18n.GoBundle;
import com.selradex.sdk.GoSdk;
import com.selradex.sdk.GoSdkService;
import com.selradex.sdk.GoSdkVersion;
import com.selradex.statistics.GoDebuggerUsageCollector;
import com.selradex.statistics.errors.GoProgrammingErrorsStatisticsCollector;
import com.selradex.util.GoCommandLineParameter;
import com.selradex.util.GoElfUtil;
import com.selradex.util.GoExecutor;
import com.selradex.util.GoHistoryProcessListener;
import com.selradex.util.GoLocalEnvironmentFactory;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Platform;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.configurations.WrappingRunConfiguration;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.AsyncProgramRunner;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionUtil;
import com.intellij.execution.runners.RunContentBuilder;
import com.intellij.execution.target.TargetEnvironmentFactory;
import com.intellij.execution.target.local.LocalTargetEnvironmentFactory;
import com.intellij.execution.target.value.TargetValue;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ThrowableRunnable;
import com.intellij.util.system.CpuArch;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebuggerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

public class GoBuildingRunner extends AsyncProgramRunner<RunnerSettings> {

  /**
   * Project user-data key holding the SDK home URL for which the outdated-SDK debug warning was
   * last shown, so the warning is not repeated for the same SDK on this project object.
   */
  private static final Key<String> OLD_SDK_FOR_DEBUG_SHOWN_FOR_SDK = Key.create("go.old.sdk.for.debug.shown.for.sdk");
  /**
   * Persistent project property that GoDoNotShowNotificationAction sets to true; once set, the
   * outdated-SDK debug warning is never checked again for the project.
   */
  @NonNls private static final String DO_NOT_SHOW_OLD_SDK_FOR_DEBUG_WARNING = "go.do.not.show.old.sdk.for.debug.warning";
  private static final Logger LOG = Logger.getInstance(GoBuildingRunner.class);

  @NonNls
  private static final String ID = "GoBuildingRunner";

  @NotNull
  @Override
  public String getRunnerId() {
    return ID;
  }

  /**
   * Unwraps one level of WrappingRunConfiguration, then accepts only a GoRunConfigurationBase and
   * only the default Run or Debug executor.
   */
  @Override
  public boolean canRun(@NotNull String executorId, @NotNull RunProfile profile) {
    RunProfile runProfile = profile;
    if (runProfile instanceof WrappingRunConfiguration) {
      runProfile = ((WrappingRunConfiguration)runProfile).getPeer();
    }
    return runProfile instanceof GoRunConfigurationBase && (DefaultRunExecutor.EXECUTOR_ID.equals(executorId) ||
                                                            DefaultDebugExecutor.EXECUTOR_ID.equals(executorId));
  }

  @NotNull
  @Override
  protected Promise<RunContentDescriptor> execute(@NotNull ExecutionEnvironment environment,
                                                  @NotNull RunProfileState state) throws ExecutionException {
    // States that are not GoRunningState are executed synchronously with no build step; a null
    // execution result resolves the promise with a null descriptor.
    if (!(state instanceof GoRunningState<?>)) {
      ExecutionResult result = state.execute(environment.getExecutor(), this);
      RunContentDescriptor contentToReuse = environment.getContentToReuse();
      return Promises.resolvedPromise(result != null ? new RunContentBuilder(result, environment).showRunContent(contentToReuse) : null);
    }
    boolean debug = ((GoRunningState<?>)state).isDebug();

    // Unused manual imports are optimized and every open document is saved before the build
    // starts, so the build sees what is in the editor.
    GoManualImportDetector.optimizeUnusedManualImports(environment.getProject());
    FileDocumentManager.getInstance().saveAllDocuments();
    // The single promise handed back to the platform; it is settled later by the starter, by
    // cancellation, by disposal or by a failure.
    AsyncPromise<RunContentDescriptor> buildingPromise = new AsyncPromise<>();
    final GoHistoryProcessListener historyProcessListener = createProcessListener();
    // The build is skipped for non-building states and for a plain run of a state that is not
    // buildable; a debug of a GoBuildingRunningState always builds. The skipped path starts the
    // process with exit code 0 and no output path.
    if (!(state instanceof GoBuildingRunningState<?>) || (!debug && !((GoBuildingRunningState<?>)state).isBuildable())) {
      startProcessInBackground((GoRunningState<?>) state, historyProcessListener, null, environment, buildingPromise, 0, null);
    }
    else {
      final GoBuildingRunningState<?> buildingState = (GoBuildingRunningState<?>) state;
      List<GoCommandLineParameter> target = buildingState.getBuildingTarget();
      if (target == null) {
        throw new ExecutionException(GoBundle.message("go.execution.cannot.find.target.to.compile.error"));
      }
      final GoExecutor executor = buildingState.createBuildExecutor();
      // In debug mode the platform checks are deferred into the background task, where they run
      // after compilation against the build executor's target environment.
      final ThrowableRunnable<ExecutionException> checkBeforeRun = debug ? () -> checkDebugIsAllowed(environment.getProject(),
                                                                                                     buildingState,
                                                                                                     executor.getTargetEnvironmentFactory()) : null;

      final GoBuildingRunConfiguration<?> runConfiguration = (GoBuildingRunConfiguration<?>)buildingState.getConfiguration();
      final TargetEnvironmentFactory runningTargetEnvironment = buildingState.getTargetEnvironmentFactory();

      GoBuildResultKey buildResultKey = buildingState.getBuildResultKey();
      // The output location is fixed here, while any user "-o" flag is still in the executor's
      // parameters, so an overridden output from the configuration can be honoured.
      DownloadFromTargetParameter remoteOutput = createBuildOutput(environment,
                                                                   runConfiguration,
                                                                   executor,
                                                                   buildResultKey,
                                                                   runningTargetEnvironment,
                                                                   buildingState instanceof GoTestRunningState);
      // Runs before the runner's own "-o" is appended, so only a flag already present in the
      // parameters is dropped.
      removeOverridenOutputParameter(executor);
      executor.withParameters(GoCommandLineParameter.string("-o"), remoteOutput);

      long start = System.currentTimeMillis();
      Map<String, String> extraEnvironment = new HashMap<>();
      // GOOS comes from the configuration if it sets one, otherwise from the running target's
      // platform; it may be null.
      extraEnvironment.put("GOOS", getRunningTargetPlatform(runConfiguration, runningTargetEnvironment));
      // Additional build parameters and then the build target follow the "-o" pair; extensions are
      // attached to the build process handler, and both listeners see its output and termination.
      executor
        .withParameters(buildingState.getAdditionalBuildParams())
        .withParameters(target.toArray(new GoCommandLineParameter[0]))
        .disablePty()
        .withPresentableName(GoBundle.message("go.background.task.compiling.title"))
        .withPrintingOutputAsStatus()
        .withExtraEnvironment(extraEnvironment)
        .withProcessHandlerPatcher(processHandler -> GoRunConfigurationExtensionsManager.getInstance()
          .attachExtensionsToProcess(runConfiguration, processHandler, environment.getRunnerSettings()))
        .withProcessListener(historyProcessListener)
        .withProcessListener(new ProcessAdapter() {
          @Override
          public void processTerminated(@NotNull ProcessEvent event) {
            LOG.debug("Compilation finished in " + (System.currentTimeMillis() - start) + "ms");
            super.processTerminated(event);
            // A non-zero exit only reports compilation errors from the collected output;
            // startProcessInBackground is still called, and the exit code decides later whether a
            // debug session is started.
            if (event.getExitCode() != 0) {
              GoProgrammingErrorsStatisticsCollector.reportCompilationErrors(environment.getProject(),
                                                                             historyProcessListener.getOutput());
            }

            // Resolved only after the build has ended, because the output is downloaded from the
            // target as part of running the build.
            String localBuildOutput = getLocalBuildOutput();
            startProcessInBackground(buildingState, historyProcessListener, localBuildOutput, environment, buildingPromise,
                                     event.getExitCode(), checkBeforeRun);
          }

          @Nullable
          private String getLocalBuildOutput() {
            // toValue stays null when prepare was never called on the parameter, meaning it never
            // reached the target command line.
            TargetValue<String> buildOutput = remoteOutput.toValue();
            if (buildOutput == null) {
              LOG.error("Parameter had not been passed to target: " + remoteOutput.toPresentableString());
              return null;
            }

            try {
              // A zero timeout means the value must already be resolved when the build ends;
              // otherwise the error is logged and the run goes on with a null output path.
              return buildOutput.getLocalValue().blockingGet(0);
            }
            catch (TimeoutException | java.util.concurrent.ExecutionException e) {
              LOG.error("Build result had not been downloaded from target: " + remoteOutput.toPresentableString(), e);
              return null;
            }
          }
        })
        .executeWithProgress(result -> {
          if (GoBundle.message("go.execution.process.cancelled").equals(result.message)) {
            buildingPromise.setError(result.message);
          }
        });
    }
    return buildingPromise;
  }

  // Drops a "-o" flag already present in the build parameters, together with its value.
  private static void removeOverridenOutputParameter(@NotNull final GoExecutor executor) {
    List<GoCommandLineParameter> parameters = executor.getParameters();
    // Only the first StringParameter "-o" is handled. The value at i + 1 is removed before the
    // flag so that index i still points at the flag; for [-gcflags, x, -o, out, ./pkg], i = 2,
    // "out" goes first, then "-o", leaving [-gcflags, x, ./pkg]. A trailing "-o" with no value is
    // removed alone.
    for (int i = 0, parametersSize = parameters.size(); i < parametersSize; i++) {
      GoCommandLineParameter parameter = parameters.get(i);
      if (parameter instanceof GoCommandLineParameter.StringParameter && "-o".equals(parameter.toPresentableString())) {
        if (parameters.size() > i + 1) {
          executor.withoutParameter(i + 1);
        }
        executor.withoutParameter(i);
        return;
      }
    }
  }

  /**
   * Configuration GOOS wins over the platform of the target environment factory; the result is
   * null when neither is known.
   */
  @Nullable
  private static String getRunningTargetPlatform(@NotNull GoRunConfigurationBase<?> runConfiguration,
                                                 @Nullable TargetEnvironmentFactory targetEnvironmentFactory) {
    String environmentPlatform = GoRunUtil.getTargetPlatform(targetEnvironmentFactory);
    return ObjectUtils.chooseNotNull(GoRunUtil.getRunConfigurationGOOS(runConfiguration), environmentPlatform);
  }

  /**
   * Precedence: an overridden output from the configuration, then a local file when the executor
   * is local, otherwise a file name inside the target language runtime's compilation volume.
   */
  @NotNull
  private static DownloadFromTargetParameter createBuildOutput(@NotNull ExecutionEnvironment environment,
                                                               @NotNull GoBuildingRunConfiguration<?> runConfiguration,
                                                               @NotNull GoExecutor buildExecutor,
                                                               @Nullable GoBuildResultKey buildResultKey,
                                                               @Nullable TargetEnvironmentFactory runningTargetEnvironment,
                                                               boolean test) throws ExecutionException {
    DownloadFromTargetParameter fileFromParameters = getOverriddenOutput(runConfiguration, buildExecutor);
    if (fileFromParameters != null) {
      return fileFromParameters;
    }

    String targetPlatform = getRunningTargetPlatform(runConfiguration, runningTargetEnvironment);
    String binaryName = getOutputBinaryName(environment, targetPlatform, test);
    if (isLocalExecutor(buildExecutor)) {
      File outputFile = createLocalOutputFile(runConfiguration, binaryName, buildResultKey);
      return DownloadFromTargetParameter.forFullPath(outputFile);
    }
    else {
      return DownloadFromTargetParameter.forLanguageRuntime(binaryName, buildExecutor.getTargetLanguageRuntime());
    }
  }

  /**
   * Settles buildingPromise in every case: with null when the project is disposed, with an error
   * when checks, start-up or the task fail or are cancelled, and otherwise with the starter's
   * descriptor through processed.
   */
  private void startProcessInBackground(@NotNull GoRunningState<?> state,
                                        @NotNull GoHistoryProcessListener historyProcessListener,
                                        @Nullable String outputFilePath,
                                        @NotNull ExecutionEnvironment environment,
                                        @NotNull AsyncPromise<RunContentDescriptor> buildingPromise,
                                        int exitCode,
                                        @Nullable ThrowableRunnable<ExecutionException> checkBeforeRun) {
    Project project = environment.getProject();
    // A disposed project resolves with a null descriptor instead of failing.
    if (project.isDisposed()) {
      buildingPromise.setResult(null);
      return;
    }

    Task.Backgroundable task = new Task.Backgroundable(project, GoBundle.message("go.background.task.running.title")) {
      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        // Debug checks run on the background thread; a failure is shown through the execution
        // error handler and rejects the promise, and no process is started.
        if (checkBeforeRun != null) {
          try {
            checkBeforeRun.run();
          }
          catch (ExecutionException e) {
            ExecutionUtil.handleExecutionError(environment, e);
            buildingPromise.setError(e);
            return;
          }
        }

        indicator.setText2(state.getConfiguration().getName());
        try {
          createStarter(state, historyProcessListener, outputFilePath, exitCode)
            .execute(state, environment)
            .processed(buildingPromise);
        }
        catch (ProcessCanceledException e) {
          throw e;
        }
        catch (Throwable e) {
          buildingPromise.setError(e);
          LOG.error("Cannot run program", e);
        }
      }

      @Override
      public void onCancel() {
        buildingPromise.setError(GoBundle.message("go.execution.process.cancelled"));
      }
    };
    // The task is started from the event thread with the default modality; disposal is checked
    // again there because the project may be disposed between scheduling and running, and in that
    // case the task is cancelled instead.
    runOnEdt(() -> {
      if (project.isDisposed()) {
        task.onCancel();
      } else {
        ProgressManager.getInstance().runProcessWithProgressAsynchronously(task, new BackgroundableProcessIndicator(task));
      }
    }, ModalityState.defaultModalityState());
  }

  /**
   * When CpuArch reports a 32-bit architecture, debugging is refused unless the target platform is
   * Unix. For a local target on an Arm64 machine whose local platform matches "darwin", the SDK
   * must support darwin/arm64.
   */
  private static void checkDebugIsAllowed(@NotNull Project project,
                                          @NotNull GoRunningState<?> state,
                                          @NotNull TargetEnvironmentFactory execTarget) throws ExecutionException {
    Module module = state.getModule();
    if (CpuArch.is32Bit() && execTarget.getTargetPlatform().getPlatform() != Platform.UNIX) {
      throw new ExecutionException(GoBundle.message("go.debugger.unsupported.architecture.error"));
    }

    if (execTarget instanceof GoLocalEnvironmentFactory && "darwin" == GoRunUtil.getLocalTargetPlatform() && CpuArch.isArm64()) {
      GoSdk sdk = GoSdkService.getInstance(project).getSdk(module);
      if (!sdk.supportsDarwinArm64()) {
        throw new ExecutionException(GoBundle.message("go.debugger.unsupported.go.version.on.darwin.arm64.error", GoSdk.DARWIN_ARM64_VERSION));
      }

      Map<String, String> envVars = state.getConfiguration().getCustomEnvironment();

      // Setting GOARCH to arm64 in the configuration's custom environment skips the version check.
      // Otherwise the Go version output must end with "darwin/arm64", so an output ending in
      // "darwin/amd64" raises an error, while a null output passes.
      if (!"arm64".equals(envVars.get("GOARCH"))) {
        String goVersion = GoVersions.getGoVersionOutput(project, state.getModule());
        if (goVersion != null && !goVersion.endsWith("darwin/arm64")) {
          throw new ExecutionException(GoBundle.message("go.debugger.unsupported.go.arch.on.darwin.arm64.error", goVersion));
        }
      }
    }
  }

  /**
   * A new listener is made for each execute call and shared by the build process and the later
   * starter; subclasses may supply their own.
   */
  @NotNull
  protected GoHistoryProcessListener createProcessListener() {
    return new GoHistoryProcessListener();
  }

  /**
   * Builds the execution result and run content on the event thread, reusing the environment's
   * content to reuse; an ExecutionException from the state rejects the returned promise.
   */
  @NotNull
  protected Promise<RunContentDescriptor> executeProcess(@NotNull GoRunningState<?> state,
                                                         @NotNull ExecutionEnvironment env,
                                                         @NotNull ProcessHandler process) {
    AsyncPromise<RunContentDescriptor> result = new AsyncPromise<>();
    runOnEdt(() -> {
      try {
        ExecutionResult executionResult = state.execute(env.getExecutor(), this, process);
        RunContentBuilder contentDescriptor = new RunContentBuilder(executionResult, env);
        result.setResult(contentDescriptor.showRunContent(env.getContentToReuse()));
      }
      catch (ExecutionException e) {
        result.setError(e);
      }
    }, ModalityState.NON_MODAL);
    return result;
  }

  /**
   * All event-thread work in this runner goes through this protected hook via invokeLater, so a
   * subclass can change how it is scheduled.
   */
  protected void runOnEdt(@NotNull Runnable runnable, @NotNull ModalityState modalityState) {
    ApplicationManager.getApplication().invokeLater(runnable, modalityState);
  }

  /**
   * The state's debug flag alone decides between a debug session and a plain run.
   */
  @NotNull
  protected GoStarter createStarter(@NotNull GoRunningState<?> state, @NotNull GoHistoryProcessListener historyProcessListener,
                                    @Nullable String outputFilePath, int compilationExitCode) {
    return state.isDebug() ? new GoDebugStarter(outputFilePath, historyProcessListener, compilationExitCode)
                           : new GoStarter(outputFilePath, historyProcessListener, compilationExitCode);
  }

  /**
   * Command-line parameter naming the build output, split into a volume root and a path inside it.
   * prepare must be called by the command-line setup before toValue returns anything; the volatile
   * field is written by prepare and read through toValue, possibly on another thread.
   */
  public static final class DownloadFromTargetParameter implements GoCommandLineParameter {

    private final String myPathInVolume;
    private final String myVolumeRoot;
    private final Path myLocalPath;

    private volatile TargetValue<String> myTargetValue;

    @NotNull
    public static DownloadFromTargetParameter forFullPath(@NotNull File path) {
      // The file name becomes the path in the volume and the parent becomes both the volume root
      // and the local path: /tmp/x/app gives "app", root "/tmp/x" and local /tmp/x.
      return new DownloadFromTargetParameter(path.getName(), path.getParent(), path.getParentFile().toPath());
    }

    @NotNull
    public static DownloadFromTargetParameter forLanguageRuntime(@NotNull String outputFileName,
                                                                 @Nullable GoLanguageRuntimeConfiguration languageRuntime) {
      return forLanguageRuntime(outputFileName, languageRuntime, null);
    }

    @NotNull
    public static DownloadFromTargetParameter forLanguageRuntime(@NotNull String outputFileName,
                                                                 @Nullable GoLanguageRuntimeConfiguration languageRuntime,
                                                                 @Nullable Path localPath) {
      // Without a language runtime the volume root is null; the two-argument form also passes a
      // null local path.
      String volumeRoot = languageRuntime == null ? null : languageRuntime.getCompilationVolumeRoot();
      return new DownloadFromTargetParameter(outputFileName, volumeRoot, localPath);
    }

    private DownloadFromTargetParameter(@NotNull String outputFileName, @Nullable String volumeRoot, @Nullable Path localPath) {
      myPathInVolume = outputFileName;
      // An empty volume root is stored as null.
      myVolumeRoot = StringUtil.nullize(volumeRoot);
      myLocalPath = localPath;
    }

    @NotNull
    @Override
    public String toPresentableString() {
      return myPathInVolume;
    }

    @Override
    public void prepare(@NotNull GoCommandLineSetup setup) {
      myTargetValue = setup.requestDownloadFromTarget(myVolumeRoot, myPathInVolume, myLocalPath);
    }

    @Override
    public TargetValue<String> toValue() {
      return myTargetValue;
    }
  }

  /**
   * Notification action that expires the notification and sets the given boolean project property
   * to true; it does nothing once the project is disposed.
   */
  public static class GoDoNotShowNotificationAction extends NotificationAction {
    @NotNull
    private final Project myProject;
    @NotNull
    private final String myKey;

    public GoDoNotShowNotificationAction(@NotNull Project project, @NotNull String key) {
      super(GoBundle.message("go.notification.do.not.show.action.text"));

      myProject = project;
      myKey = key;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
      if (myProject.isDisposed()) return;
      notification.expire();
      PropertiesComponent.getInstance(myProject).setValue(myKey, true);
    }
  }

  /**
   * Non-static so it can use the runner's executeProcess; it carries the build's output path,
   * output history and exit code into the state before the process starts.
   */
  public class GoStarter {
    private final String myOutputFilePath;
    private final GoHistoryProcessListener myHistoryProcessListener;
    protected final int myCompilationExitCode;

    public GoStarter(@Nullable String outputFilePath, @NotNull GoHistoryProcessListener historyListener, int compilationExitCode) {
      myOutputFilePath = outputFilePath;
      myHistoryProcessListener = historyListener;
      myCompilationExitCode = compilationExitCode;
    }

    @NotNull
    public Promise<RunContentDescriptor> execute(@NotNull GoRunningState<?> state,
                                                 @NotNull ExecutionEnvironment env) throws ExecutionException {
      // The state is patched before startProcess so the process is created with the built binary
      // path and exit code.
      patchBuildingState(state);
      return executeProcess(state, env, state.startProcess());
    }

    /**
     * Only GoBuildingRunningState receives these values; other running states are left unchanged.
     */
    protected void patchBuildingState(@NotNull GoRunningState<?> state) {
      if (state instanceof GoBuildingRunningState) {
        ((GoBuildingRunningState<?>)state).setHistoryProcessHandler(myHistoryProcessListener);
        ((GoBuildingRunningState<?>)state).setOutputFilePath(myOutputFilePath);
        ((GoBuildingRunningState<?>)state).setCompilationExitCode(myCompilationExitCode);
      }
    }
  }

  /**
   * Starts a Delve debug session after a successful build; after a failed build it falls back to
   * the plain run content path.
   */
  public class GoDebugStarter extends GoStarter {

    public GoDebugStarter(@Nullable String outputFilePath, @NotNull GoHistoryProcessListener historyListener, int compilationExitCode) {
      super(outputFilePath, historyListener, compilationExitCode);
    }

    @Override
    @NotNull
    public Promise<RunContentDescriptor> execute(@NotNull GoRunningState<?> state,
                                                 @NotNull ExecutionEnvironment env) throws ExecutionException {
      patchBuildingState(state);
      GoDebuggerUsageCollector.triggerUsualRun(env.getProject());
      ProcessHandler process = state.startProcess();
      // A non-zero compilation exit code shows the started process as ordinary run content instead
      // of opening a debugger session.
      if (myCompilationExitCode != 0) {
        return executeProcess(state, env, process);
      }

      Project project = env.getProject();
      showOldGoVersionWarningIfNeeded(project);

      AsyncPromise<RunContentDescriptor> result = new AsyncPromise<>();
      // Waits for the debug client address; a null address rejects with the could-not-bind error
      // and no session is started.
      state.getDebugClientAddress()
        .thenAsync(address -> {
          if (address == null) {
            result.setError(new ExecutionException(GoBundle.message("go.execution.could.not.bind.remote.debugging.port.error")));
            return result;
          }
          // For remote debugging, the session is created two seconds after the address resolves.
          // An interrupt rejects the result without starting a session.
          if (state.isRemoteDebug()) {
            try {
              Thread.sleep(2000);
            }
            catch (InterruptedException e) {
              Thread.currentThread().interrupt();
              result.setError(e);
              return result;
            }
          }

          // The session is created on the event thread: the state attaches the already started
          // process, and the Delve starter connects to the resolved address.
          runOnEdt(() -> {
            try {
              ExecutionResult executionResult = state.execute(env.getExecutor(), GoBuildingRunner.this, process);
              XDebugProcessStarter starter = createDebugProcessStarter(executionResult, state.isRemoteDebug(), address);
              result.setResult(XDebuggerManager.getInstance(project).startSession(env, starter).getRunContentDescriptor());
            }
            catch (ExecutionException e) {
              result.setError(e);
            }
          }, ModalityState.NON_MODAL);

          return result;
        })
        .onError(t -> result.setError(
          new ExecutionException(GoBundle.message("go.execution.could.not.bind.remote.debugging.port.error"), t)));
      return result;
    }

    /**
     * Protected hook; the default Delve starter uses the KILL disconnect option, so ending the
     * session kills the debuggee.
     */
    @NotNull
    protected XDebugProcessStarter createDebugProcessStarter(@Nullable ExecutionResult executionResult,
                                                             boolean remote,
                                                             @Nullable InetSocketAddress socket) {
      return GoRunUtil.createDelveXDebugStarter(socket, executionResult, DlvDisconnectOption.KILL, remote);
    }

    /**
     * Passes three gates in order: the persistent opt-out, an SDK older than 1.7, and an SDK home
     * URL that differs from the one last warned about. The URL is recorded before notifying, so a
     * second debug run with the same SDK shows nothing.
     */
    private void showOldGoVersionWarningIfNeeded(@NotNull final Project project) {
      if (PropertiesComponent.getInstance(project).getBoolean(DO_NOT_SHOW_OLD_SDK_FOR_DEBUG_WARNING)) return;

      GoSdk sdk = GoSdkService.getInstance(project).getSdk(null);
      if (sdk.getMajorVersion().isAtLeast(GoSdkVersion.GO_1_7)) {
        return;
      }

      String alreadyShowSdk = project.getUserData(OLD_SDK_FOR_DEBUG_SHOWN_FOR_SDK);
      if (Objects.equals(sdk.getHomeUrl(), alreadyShowSdk)) return;
      project.putUserData(OLD_SDK_FOR_DEBUG_SHOWN_FOR_SDK, sdk.getHomeUrl());

      GoNotifications.getGeneralGroup()
        .createNotification(GoBundle.message("go.execution.outdated.go.notification.title"), null, GoBundle.message("go.execution.outdated.go.notification.text"), NotificationType.WARNING)
        .addAction(new NotificationAction(GoBundle.message("go.execution.change.goroot.action.name")) {
          @Override
          public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
            if (project.isDisposed()) return;
            notification.expire();
            ShowSettingsUtil.getInstance().editConfigurable(project, new GoSdkConfigurable(project, true));
          }
        })
        .addAction(new GoDoNotShowNotificationAction(project, DO_NOT_SHOW_OLD_SDK_FOR_DEBUG_WARNING))
        .notify(project);
    }
  }

  /**
   * An empty parameter yields null. An absolute path is used as is; a relative one is resolved
   * locally against the working directory, so "bin/app" with work directory /home/p gives
   * /home/p/bin/app, or is placed in the compilation volume for a remote executor.
   */
  @Nullable
  private static DownloadFromTargetParameter getOverriddenOutput(@NotNull GoRunConfigurationBase<?> runConfiguration,
                                                                 @NotNull GoExecutor executor) {
    String overriddenOutputFileParameter = runConfiguration.getOverriddenOutputFileParameter();
    if (StringUtil.isEmpty(overriddenOutputFileParameter)) return null;

    if (FileUtil.isAbsolute(overriddenOutputFileParameter)) {
      return DownloadFromTargetParameter.forFullPath(new File(overriddenOutputFileParameter));
    }

    if (isLocalExecutor(executor)) {
      String workingDirectory = getLocalCompilationWorkingDirectory(runConfiguration, executor);
      return DownloadFromTargetParameter.forFullPath(new File(workingDirectory, overriddenOutputFileParameter));
    }
    else {
      return DownloadFromTargetParameter.forLanguageRuntime(overriddenOutputFileParameter, executor.getTargetLanguageRuntime());
    }
  }

  @NotNull
  private static String getLocalCompilationWorkingDirectory(@NotNull GoRunConfigurationBase<?> runConfiguration,
                                                            @NotNull GoExecutor executor) {
    // The executor's own working directory takes precedence over the configuration's.
    return ObjectUtils.notNull(executor.getWorkDirectory(), runConfiguration.getWorkingDirectory());
  }

  /**
   * Local means the executor's target environment factory is the platform's
   * LocalTargetEnvironmentFactory; anything else is treated as a remote target.
   */
  public static boolean isLocalExecutor(@NotNull GoExecutor executor) {
    return executor.getTargetEnvironmentFactory() instanceof LocalTargetEnvironmentFactory;
  }

  /**
   * Without an output directory, the cached temp path for this build key, project and module is
   * reused unless it cannot be opened for writing, and otherwise a new temp file is created and
   * cached. With an output directory, the directory and file are created as needed. Any
   * zero-length result must then be turned into an executable ELF file, or the run fails.
   */
  @NotNull
  private static File createLocalOutputFile(@NotNull GoBuildingRunConfiguration<?> configuration,
                                            @NotNull String binaryName,
                                            @Nullable GoBuildResultKey buildResultKey) throws ExecutionException {
    String outputDirectoryPath = configuration.getOutputDirectory();

    File outputFile;
    if (StringUtil.isEmpty(outputDirectoryPath)) {
      Project project = configuration.getProject();
      Module module = configuration.getDefaultModule();
      String cachedOutputPath = GoBuildResultCache.getInstance().getCachedOutputPath(buildResultKey, project, module);
      if (cachedOutputPath != null) {
        LOG.debug("Found cached output file path: " + cachedOutputPath);
        File cachedOutputFile = new File(cachedOutputPath);
        if (!isFileLocked(cachedOutputFile)) {
          return cachedOutputFile;
        }
        else {
          LOG.debug("Cached output file is locked. Creating the new one.");
        }
      }

      try {
        // The binary name is the suffix of the temp file name, and the file is deleted when the
        // IDE exits.
        outputFile = FileUtil.createTempFile("", binaryName, true);
        GoBuildResultCache.getInstance().cacheOutputPath(buildResultKey, outputFile.getAbsolutePath(), project, module);
      }
      catch (IOException e) {
        throw new ExecutionException(GoBundle.message("go.execution.cannot.create.temp.output.file.error"), e);
      }
    }
    else {
      File outputDirectory = new File(outputDirectoryPath);
      // Fails when the path exists but is not a directory, or when it is absent and cannot be
      // created.
      if (!outputDirectory.isDirectory() && (outputDirectory.exists() || !outputDirectory.mkdirs())) {
        throw new ExecutionException(GoBundle.message("go.execution.cannot.create.output.file.in.error", outputDirectory.getAbsolutePath()));
      }
      outputFile = new File(outputDirectoryPath, binaryName);
      try {
        // An existing file with the binary name is reused rather than replaced.
        if (!outputFile.exists() && !outputFile.createNewFile()) {
          throw new ExecutionException(GoBundle.message("go.execution.cannot.create.output.file.error", outputFile.getAbsolutePath()));
        }
      }
      catch (IOException e) {
        throw new ExecutionException(GoBundle.message("go.execution.cannot.create.output.file.error", outputFile.getAbsolutePath()));
      }
    }
    if (outputFile.length() == 0 && !GoElfUtil.makeExecutableElfFile(outputFile)) {
      throw new ExecutionException(GoBundle.message("go.execution.cannot.make.temporary.file.executable.error", outputFile.getAbsolutePath()));
    }
    return outputFile;
  }

  /**
   * A file that cannot be opened for writing counts as locked. Opening it also truncates an
   * existing file to zero length, so a reused cached binary reaches the length check in
   * createLocalOutputFile empty.
   */
  private static boolean isFileLocked(@NotNull File file) {
    //noinspection EmptyTryBlock,UnusedDeclaration
    try (FileOutputStream ignored = new FileOutputStream(file)) {}
    catch (IOException e) {
      return true;
    }
    return false;
  }

  /**
   * Uses the run configuration name cut to 240 characters, or "application" when there are no
   * settings. A non-Windows target that differs from the local platform adds "_" plus the
   * platform, so "server" built for linux on another platform becomes "server_linux". The name is
   * sanitized, and ".test" is the extension for tests.
   */
  @NotNull
  private static String getOutputBinaryName(@NotNull ExecutionEnvironment environment, @Nullable String targetPlatform, boolean test) {
    RunnerAndConfigurationSettings settings = environment.getRunnerAndConfigurationSettings();
    String configurationName = settings != null ? StringUtil.first(settings.getName(), 240, false) : "application";
    boolean isWindows = "windows".equals(targetPlatform);
    if (!isWindows && !Objects.equals(GoRunUtil.getLocalTargetPlatform(), targetPlatform)) {
      configurationName += "_" + targetPlatform;
    }
    return GoEnvironmentUtil.getBinaryFileNameForPath(FileUtil.sanitizeFileName(configurationName), test ? ".test" : "", isWindows);
  }
}
