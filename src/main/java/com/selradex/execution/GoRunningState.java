/*
 * Turns a Go run configuration into a started process shown in a console. startProcess builds a
 * GoExecutor for the configuration's project and module on the target environment factory, lets
 * patchCommandLine add the run's directory, parameters and environment, and starts it. execute
 * then attaches that handler to a console whose filter links Go file positions, resolved with the
 * working directory URL. Subclasses supply the debug server address and may replace the run
 * executor; createDelveExecutor points Delve at that same address.
 */
package com.selradex.execution;

import com.selradex.util.*;
import com.intellij.execution.*;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.*;
import com.intellij.execution.runners.*;
import com.intellij.execution.target.TargetEnvironmentFactory;
import com.intellij.execution.target.local.LocalTargetEnvironmentFactory;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.module.Module;

import java.net.InetSocketAddress;

import org.jetbrains.annotations.*;
import org.jetbrains.concurrency.*;

/**
 * Runs a configuration's program, its output in a console that links Go file positions.
 */
public abstract class GoRunningState<T extends GoRunConfigurationBase<?>> implements RunProfileState {
  /**
   * Its executor decides isDebug; the rest of the environment is passed through unchanged.
   */
  @NotNull protected final ExecutionEnvironment myEnvironment;
  @Nullable protected final Module myModule;
  @NotNull protected final T myConfiguration;

  public enum CommandLineType { BUILD, RUN }

  public GoRunningState(@NotNull ExecutionEnvironment env, @NotNull Module module, @NotNull T configuration) {
    myEnvironment = env;
    myModule = module;
    myConfiguration = configuration;
  }

  public boolean isDebug() {
    // True only when the executor is the platform's default Debug executor; any other executor id
    // gives false.
    return DefaultDebugExecutor.EXECUTOR_ID.equals(myEnvironment.getExecutor().getId());
  }

  /**
   * Always false here; a subclass can override it.
   */
  public boolean isRemoteDebug() {
    return false;
  }

  @NotNull
  public T getConfiguration() {
    return myConfiguration;
  }

  @Nullable
  public Module getModule() {
    return myModule;
  }

  @NotNull
  public TargetEnvironmentFactory getTargetEnvironmentFactory() throws ExecutionException {
    // Always a local factory here, so every executor built by executor() runs commands on this
    // machine unless a subclass overrides this.
    return new LocalTargetEnvironmentFactory();
  }

  /**
   * Host and port for Delve's --listen flag, read by createDelveExecutor and
   * getDebugClientAddress.
   */
  public abstract InetSocketAddress getDebugServerAddress();

  @NotNull
  public Promise<InetSocketAddress> getDebugClientAddress() {
    // The client connects to the same address the server listens on, handed back already resolved;
    // an override can resolve it later.
    return Promises.resolvedPromise(getDebugServerAddress());
  }

  // Delve serving the debug session at the debug server address; the caller adds the command.
  @NotNull
  public GoExecutor createDelveExecutor() throws ExecutionException {
    // For an address with host localhost and port 2345 the flag reads --listen=localhost:2345;
    // getHostString gives the host name or literal without a reverse lookup.
    InetSocketAddress address = getDebugServerAddress();
    return executor().withExePath(GoCommandLineParameter.string("dlv"))
      .withParameters("--listen=" + address.getHostString() + ":" + address.getPort(), "--headless=true", "--api-version=2");
  }

  // A run also gets the working directory and, last, the program parameters.
  @NotNull
  public GoExecutor patchCommandLine(@NotNull GoExecutor executor, @NotNull CommandLineType type) {
    // A BUILD command gets only the environment settings below, so program params never reach the
    // compiler command.
    if (type == CommandLineType.RUN) {
      executor.withWorkDirectory(myConfiguration.getWorkingDirectory()).withParameterString(myConfiguration.getParams());
    }
    // Both types get the configuration's custom variables and its choice of whether the parent
    // process environment is passed as well.
    return executor.withExtraEnvironment(myConfiguration.getCustomEnvironment()).withPassParentEnvironment(myConfiguration.isPassParentEnvironment());
  }

  @Override
  public ExecutionResult execute(@NotNull Executor executor, @NotNull ProgramRunner<?> runner) throws ExecutionException {
    // The process is started before any console exists, so a start failure throws without creating
    // one.
    return execute(executor, runner, startProcess());
  }

  @NotNull
  public ExecutionResult execute(@NotNull Executor executor, @NotNull ProgramRunner<?> runner, @NotNull ProcessHandler handler)
    throws ExecutionException {
    ConsoleView console = createConsole(executor, handler);
    // An override of createConsole may return null; then the result holds no console but still
    // holds the handler.
    if (console != null) console.attachToProcess(handler);
    return new ExecutionResult(console, handler);
  }

  @Nullable
  protected ConsoleView createConsole(@NotNull Executor executor, @NotNull ProcessHandler processHandler) throws ExecutionException {
    ConsoleView console = new ConsoleViewImpl(myConfiguration.getProject(), false);
    // Output is scanned by the filter, which gets the project, module and working directory URL to
    // turn Go file positions into links.
    console.addMessageFilter(new GoConsoleFilter(myConfiguration.getProject(), myModule, myConfiguration.getWorkingDirectoryUrl()));
    return console;
  }

  @NotNull
  public ProcessHandler startProcess() throws ExecutionException {
    // createRunExecutor is what subclasses replace; patching with RUN then adds directory, params
    // and environment to whatever executor it returns.
    ProcessHandler handler = patchCommandLine(createRunExecutor(), CommandLineType.RUN).createProcess();
    // Prints the exit code to the console when the process ends.
    ProcessTerminatedListener.attach(handler, myConfiguration.getProject());
    return handler;
  }

  protected GoExecutor createRunExecutor() throws ExecutionException {
    return executor();
  }

  @NotNull
  private GoExecutor executor() throws ExecutionException {
    // Every executor here uses the configuration's project, the module and
    // getTargetEnvironmentFactory, so overriding the factory changes both the run and the Delve
    // commands.
    return GoExecutor.in(myConfiguration.getProject(), myModule).withTargetEnvironmentFactory(getTargetEnvironmentFactory());
  }
}
