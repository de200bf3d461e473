/*
 * Builds and runs one go command. Callers chain the with methods to set the work directory,
 * environment, parameters and listeners, then call createProcess for an unstarted handler or
 * executeWithProgress to run it as a background task. createProcess resolves the project's SDK,
 * puts the executable (or the exe path) first, and lets each parameter prepare against one shared
 * GoCommandLineSetup. It then adds GOROOT and builds the command line through a local factory that
 * puts the SDK's bin first on PATH. attach adds the #gosetup header, then the patcher, then the
 * listeners. Nothing is reset after a run, so each call builds from the executor's current state.
 */
package com.selradex.util;

import com.selradex.execution.application.GoNopProcessHandler;
import com.selradex.execution.target.*;
import com.selradex.i18n.GoBundle;
import com.selradex.sdk.*;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.*;
import com.intellij.execution.target.*;
import com.intellij.execution.target.value.TargetValue;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.*;
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.execution.ParametersListUtil;

import java.io.File;
import java.util.*;
import java.util.function.Consumer;

import org.jetbrains.annotations.*;

/**
 * Runs the SDK's go (or the exe path) with deferred parameters through GoLocalEnvironmentFactory, the local target.
 * The output starts with the environment and the command line, marked #gosetup.
 */
public final class GoExecutor {
  @NotNull private final Project myProject;
  @Nullable private final Module myModule;
  @Nullable private String myWorkDirectory;
  @Nullable private TargetEnvironmentFactory myTargetEnvironmentFactory;
  /**
   * A TreeMap keeps variables sorted by name, so the #gosetup lines come in a fixed order.
   */
  private final Map<String, String> myEnvironment = new TreeMap<>();
  private boolean myPassParentEnvironment = true;
  private final List<ProcessListener> myListeners = new ArrayList<>();
  private final List<GoCommandLineParameter> myParameters = new ArrayList<>();
  private boolean myPty = true;
  @NotNull private String myPresentableName = "go";
  private boolean myPrintingOutputAsStatus;
  @Nullable private Consumer<ProcessHandler> myHandlerPatcher;
  private boolean myShowGoEnvVariables = true;
  /**
   * When set, this replaces the SDK's go as the first element of the command.
   */
  @Nullable private GoCommandLineParameter myExePath;
  private boolean mySudo;

  private GoExecutor(@NotNull Project project, @Nullable Module module) {
    myProject = project;
    myModule = module;
  }

  @NotNull
  public static GoExecutor in(@NotNull Project project, @Nullable Module module) {
    return new GoExecutor(project, module);
  }

  public GoExecutor withWorkDirectory(@Nullable String workDirectory) {
    myWorkDirectory = workDirectory;
    return this;
  }

  public GoExecutor withTargetEnvironmentFactory(@Nullable TargetEnvironmentFactory factory) {
    myTargetEnvironmentFactory = factory;
    return this;
  }

  // The local target runs in the work directory: no root to upload.
  public GoExecutor withRootDirectory(@NotNull GoCommandLineParameter rootDirectory) {
    return this;
  }

  public GoExecutor withExtraEnvironment(@NotNull Map<String, String> environment) {
    environment.forEach((name, value) -> {
      // Null values are dropped, and a later value for the same name replaces an earlier one.
      if (value != null) myEnvironment.put(name, value);
    });
    return this;
  }

  public GoExecutor withPassParentEnvironment(boolean passParentEnvironment) {
    myPassParentEnvironment = passParentEnvironment;
    return this;
  }

  public GoExecutor withProcessListener(@NotNull ProcessListener listener) {
    myListeners.add(listener);
    return this;
  }

  public GoExecutor withParameterString(@NotNull String parameters) {
    // The string is split like a shell line, so a quoted part stays one parameter.
    return withParameters(ParametersListUtil.parse(parameters, false, true).toArray(new String[0]));
  }

  public GoExecutor withParameters(@NotNull GoCommandLineParameter... parameters) {
    myParameters.addAll(List.of(parameters));
    return this;
  }

  public GoExecutor withParameters(@NotNull String... parameters) {
    for (String parameter : parameters) myParameters.add(GoCommandLineParameter.string(parameter));
    return this;
  }

  public GoExecutor withoutParameter(int index) {
    // The index is into the list as built so far; later parameters shift down, and an index out of
    // range throws IndexOutOfBoundsException.
    myParameters.remove(index);
    return this;
  }

  public GoExecutor disablePty() {
    myPty = false;
    return this;
  }

  public GoExecutor withPresentableName(@NotNull String presentableName) {
    myPresentableName = presentableName;
    return this;
  }

  public GoExecutor withPrintingOutputAsStatus() {
    myPrintingOutputAsStatus = true;
    return this;
  }

  public GoExecutor withProcessHandlerPatcher(@NotNull Consumer<ProcessHandler> patcher) {
    myHandlerPatcher = patcher;
    return this;
  }

  public GoExecutor showGoEnvVariables(boolean show) {
    myShowGoEnvVariables = show;
    return this;
  }

  public GoExecutor withExePath(@Nullable GoCommandLineParameter exePath) {
    myExePath = exePath;
    return this;
  }

  public GoExecutor withSudo() {
    mySudo = true;
    return this;
  }

  @NotNull
  public List<GoCommandLineParameter> getParameters() {
    // This is the live list, so a caller's changes to it reach the next createProcess.
    return myParameters;
  }

  @NotNull
  public TargetEnvironmentFactory getTargetEnvironmentFactory() {
    // The fallback factory gets no bin folder, so it does not change PATH.
    return myTargetEnvironmentFactory != null ? myTargetEnvironmentFactory : createLocalFactory(null);
  }

  @Nullable
  public GoLanguageRuntimeConfiguration getTargetLanguageRuntime() {
    return null;
  }

  @Nullable
  public String getWorkDirectory() {
    return myWorkDirectory;
  }

  // The patcher puts the SDK's bin folder first on the PATH.
  @NotNull
  private GoLocalEnvironmentFactory createLocalFactory(@Nullable VirtualFile bin) {
    // Passing the parent environment uses the console environment; otherwise the process inherits
    // none.
    return new GoLocalEnvironmentFactory(myPassParentEnvironment ? GeneralCommandLine.ParentEnvironmentType.CONSOLE
                                                                 : GeneralCommandLine.ParentEnvironmentType.NONE, myPty, mySudo, false,
                                         bin == null ? null : commandLine -> commandLine.getEnvironment()
                                           .put("PATH", bin.getPath() + File.pathSeparator + System.getenv("PATH")));
  }

  // The output goes to the listeners from startNotify on.
  @NotNull
  public ProcessHandler createProcess() throws ExecutionException {
    GoSdk sdk = GoSdkService.getInstance(myProject).getSdk(myModule);
    VirtualFile go = sdk.getExecutable();
    // Fails only when there is neither an exe path nor an SDK executable.
    if (myExePath == null && go == null) throw new ExecutionException(GoBundle.message("go.execution.can.not.run.go.local.process.error"));
    // Works on a copy so the executable prepended below never lands in myParameters.
    List<GoCommandLineParameter> parameters = new ArrayList<>(myParameters);
    // go is known to be non-null here when myExePath is null, because of the check above.
    parameters.add(0, myExePath != null ? myExePath : GoCommandLineParameter.path(go.getPath()));
    GoCommandLineSetup setup = new GoCommandLineSetup();
    List<TargetValue<String>> command = new ArrayList<>();
    for (GoCommandLineParameter parameter : parameters) {
      // Each parameter is prepared on the shared setup before its value is taken, in command
      // order.
      parameter.prepare(setup);
      command.add(parameter.toValue());
    }
    Map<String, String> environment = new TreeMap<>(myEnvironment);
    // putIfAbsent lets a GOROOT passed by the caller win over the SDK's.
    if (sdk.getSdkRoot() != null) environment.putIfAbsent("GOROOT", sdk.getSdkRoot().getPath());
    // The SDK's bin goes on PATH whenever the SDK has a go, even when myExePath runs something
    // else.
    GeneralCommandLine commandLine = createLocalFactory(go != null ? go.getParent() : null)
      .prepareRemoteEnvironment(new TargetEnvironmentRequest(), TargetEnvironmentAwareRunProfileState.TargetProgressIndicator.EMPTY)
      .createGeneralCommandLine(new TargetedCommandLine(command, myWorkDirectory, environment));
    StringBuilder text = new StringBuilder();
    // Only the caller's variables and GOROOT are echoed, not the inherited ones, as lines such as
    // "GOROOT=/usr/lib/go #gosetup".
    if (myShowGoEnvVariables) environment.forEach((name, value) -> text.append(name).append('=').append(value).append(" #gosetup\n"));
    // The header is the variable lines followed by the quoted command line and a newline.
    return attach(new OSProcessHandler(commandLine), text + commandLine.getCommandLineString(null) + "\n");
  }

  @NotNull
  private ProcessHandler attach(@NotNull ProcessHandler handler, @NotNull String firstText) {
    handler.addProcessListener(new ProcessAdapter() {
      @Override
      public void startNotified(@NotNull ProcessEvent event) {
        // Sent when the process is started, so every listener added before startNotify, including
        // the caller's, sees the header first.
        handler.notifyTextAvailable(firstText, ProcessOutputTypes.SYSTEM);
      }
    });
    // The patcher sees the handler before the caller's listeners are attached.
    if (myHandlerPatcher != null) myHandlerPatcher.accept(handler);
    myListeners.forEach(handler::addProcessListener);
    return handler;
  }

  /**
   * Calls back once the process and its listeners are done, or the task is cancelled. A process that cannot start
   * ends with exit code -1 and its error as output.
   */
  public void executeWithProgress(@NotNull Consumer<Result> callback) {
    Task.Backgroundable task = new Task.Backgroundable(myProject, myPresentableName) {
      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        ProcessHandler handler;
        try {
          handler = createProcess();
        }
        catch (ExecutionException e) {
          // A command that cannot be built still runs through the same listeners and callback,
          // showing the error as its only output.
          handler = attach(new GoNopProcessHandler(-1), e.getMessage() + "\n");
        }
        if (myPrintingOutputAsStatus) {
          handler.addProcessListener(new ProcessAdapter() {
            @Override
            public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
              // Each output chunk, trimmed, becomes the task's secondary status text.
              indicator.setText2(event.getText().trim());
            }
          });
        }
        // startNotify delivers the header, and waitFor blocks this background thread until the
        // process ends, so onSuccess follows its completion.
        handler.startNotify();
        handler.waitFor();
      }

      @Override
      public void onSuccess() {
        // A null message means the task was not cancelled; it says nothing about the exit code,
        // which callers read through their own listeners.
        callback.accept(new Result(null));
      }

      @Override
      public void onCancel() {
        callback.accept(new Result(GoBundle.message("go.execution.process.cancelled")));
      }
    };
    ProgressManager.getInstance().runProcessWithProgressAsynchronously(task, new BackgroundableProcessIndicator(task));
  }

  /**
   * The outcome handed to executeWithProgress's callback: message is null unless the task was
   * cancelled.
   */
  public static final class Result {
    @Nullable public final String message;

    private Result(@Nullable String message) {
      this.message = message;
    }
  }
}
