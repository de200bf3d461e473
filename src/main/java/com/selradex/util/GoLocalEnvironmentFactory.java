/*
 * Supplies a local target environment that turns targeted command lines into GeneralCommandLine
 * objects for Go processes, optionally run in a pseudo-terminal, elevated, or adjusted by a
 * caller-supplied patcher. The factory only holds settings and copies them into a new
 * GoLocalRemoteEnvironment on each prepareRemoteEnvironment call. createGeneralCommandLine then
 * builds an anonymous command-line subclass whose createProcess chooses how elevation happens and
 * whose string form carries a marker. Failures while building are reported as CantRunException.
 */
package com.selradex.util;

import com.selradex.GoOsManager;
import com.selradex.i18n.GoBundle;
import com.intellij.execution.CantRunException;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Platform;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.PtyCommandLine;
import com.intellij.execution.process.ElevationService;
import com.intellij.execution.process.ProcessNotCreatedException;
import com.intellij.execution.target.TargetEnvironmentAwareRunProfileState;
import com.intellij.execution.target.TargetEnvironmentRequest;
import com.intellij.execution.target.TargetPlatform;
import com.intellij.execution.target.TargetedCommandLine;
import com.intellij.execution.target.local.LocalTargetEnvironment;
import com.intellij.execution.target.local.LocalTargetEnvironmentFactory;
import com.intellij.execution.util.ExecUtil;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.util.ThrowableConsumer;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoLocalEnvironmentFactory extends LocalTargetEnvironmentFactory {

  private final boolean myWithSudo;
  private final boolean myWithPty;
  private final boolean myConsoleMode;
  /**
   * Optional hook run on each built command line after the work directory, environment, parent
   * environment and stderr redirection are set but before the charset. It may throw
   * ExecutionException, which createGeneralCommandLine turns into CantRunException.
   */
  @Nullable private final ThrowableConsumer<? super GeneralCommandLine, ? extends ExecutionException> myCommandLinePatcher;
  @NotNull private final GeneralCommandLine.ParentEnvironmentType myParentEnvironmentType;

  public GoLocalEnvironmentFactory(@NotNull GeneralCommandLine.ParentEnvironmentType parentEnvironmentType,
                                   boolean withPty,
                                   boolean withSudo,
                                   boolean consoleMode,
                                   @Nullable ThrowableConsumer<? super GeneralCommandLine, ? extends ExecutionException> commandLinePatcher) {
    myParentEnvironmentType = parentEnvironmentType;
    myWithSudo = withSudo;
    myWithPty = withPty;
    myConsoleMode = consoleMode;
    myCommandLinePatcher = commandLinePatcher;
  }

  @Override
  @NotNull
  public TargetPlatform getTargetPlatform() {
    // Only two platform kinds are reported: Windows when GoOsManager says so, Unix otherwise.
    return GoOsManager.isWindows() ? new TargetPlatform(Platform.WINDOWS) : new TargetPlatform(Platform.UNIX);
  }

  @Override
  @NotNull
  public GoLocalRemoteEnvironment prepareRemoteEnvironment(@NotNull TargetEnvironmentRequest request,
                                                           @NotNull TargetEnvironmentAwareRunProfileState.TargetProgressIndicator progress) {
    return new GoLocalRemoteEnvironment(request, myParentEnvironmentType, myWithPty, myWithSudo, myConsoleMode, myCommandLinePatcher);
  }

  @NotNull
  private static Process createSudoProcess(@NotNull GeneralCommandLine commandLine) throws ProcessNotCreatedException {
    try {
      // sudoCommand wraps the command line with a privilege prompt that uses a bundle message. IO
      // and execution failures are rethrown as ProcessNotCreatedException carrying the command
      // line, so callers get a single exception type.
      return ExecUtil.sudoCommand(commandLine, GoBundle.message("go.execution.enter.sudo")).createProcess();
    }
    catch (IOException | ExecutionException e) {
      throw new ProcessNotCreatedException(e.getMessage(), e, commandLine);
    }
  }

  public static class GoLocalRemoteEnvironment extends LocalTargetEnvironment {
    @NotNull private final GeneralCommandLine.ParentEnvironmentType myParentEnvironmentType;
    private final boolean myWithPty;
    private final boolean myWithSudo;
    private final boolean myConsoleMode;
    private final ThrowableConsumer<? super GeneralCommandLine, ? extends ExecutionException> myCommandLinePatcher;

    GoLocalRemoteEnvironment(@NotNull TargetEnvironmentRequest request,
                             @NotNull GeneralCommandLine.ParentEnvironmentType parentEnvironmentType,
                             boolean withPty,
                             boolean withSudo,
                             boolean consoleMode,
                             @Nullable ThrowableConsumer<? super GeneralCommandLine, ? extends ExecutionException> commandLinePatcher) {
      super(request);
      myParentEnvironmentType = parentEnvironmentType;
      myWithPty = withPty;
      myWithSudo = withSudo;
      myConsoleMode = consoleMode;
      myCommandLinePatcher = commandLinePatcher;
    }

    public boolean isWithPty() {
      return myWithPty;
    }

    public boolean isConsoleMode() {
      return myConsoleMode;
    }

    @NotNull
    public GeneralCommandLine createGeneralCommandLine(@NotNull TargetedCommandLine commandLine) throws CantRunException {
      try {
        // Blocks until every deferred target value in the command is resolved, and can throw
        // ExecutionException, which the catch below converts.
        List<String> commands = commandLine.collectCommandsSynchronously();
        GeneralCommandLine generalCommandLine = myWithPty ? new PtyCommandLine(commands) {
          @Override
          @NotNull
          public Process createProcess() throws ExecutionException {
            if (myWithSudo) {
              // Elevation order: the elevation daemon when its registry flag is on. Otherwise, on
              // Windows or when the prompt flag is off, ExecUtil.sudoCommand is used. Only on a
              // non-Windows system with the prompt flag on is sudo run directly, so that it asks
              // for the password inside the PTY.
              if (Registry.is("go.elevation.daemon.enabled")) {
                return ElevationService.getInstance().createProcess(this);
              }
              else if (SystemInfo.isWindows || !Registry.is("go.sudo.command.line.prompt")) {
                return createSudoProcess(this);
              }
              else {
                // The old executable must be inserted before setExePath overwrites it. For
                // example, exe "/usr/bin/dlv" with arguments ["debug"] becomes exe "sudo" with
                // arguments ["/usr/bin/dlv", "debug"].
                getParametersList().addAt(0, getExePath());
                setExePath("sudo");
              }
            }
            return super.createProcess();
          }

          @Override
          @NotNull
          public String getCommandLineString(@Nullable String exeName) {
            // Adds " #gosetup" to the shown string, for example "go build ./... #gosetup". This
            // changes only the string form, not the arguments the process receives.
            return super.getCommandLineString(exeName) + " #gosetup";
          }
        }.withConsoleMode(myConsoleMode) : new GeneralCommandLine(commands) {
          @Override
          @NotNull
          public Process createProcess() throws ExecutionException {
            if (myWithSudo) {
              if (Registry.is("go.elevation.daemon.enabled")) {
                return ElevationService.getInstance().createProcess(this);
              }
              else {
                return createSudoProcess(this);
              }
            }

            return super.createProcess();
          }

          @Override
          @NotNull
          public String getCommandLineString(@Nullable String exeName) {
            return super.getCommandLineString(exeName) + " #gosetup";
          }
        };
        generalCommandLine.withWorkDirectory(commandLine.getWorkingDirectory());
        generalCommandLine.withEnvironment(commandLine.getEnvironmentVariables());
        generalCommandLine.withParentEnvironmentType(myParentEnvironmentType);
        // Whether stderr is merged into stdout follows a shared registry key, not any flag of this
        // factory.
        generalCommandLine.withRedirectErrorStream(Registry.is("run.processes.with.redirectedErrorStream"));
        if (myCommandLinePatcher != null) {
          // The patcher sees the fully configured command line and can override any of the
          // settings above, but not the charset, which is applied afterwards.
          myCommandLinePatcher.consume(generalCommandLine);
        }
        return generalCommandLine.withCharset(commandLine.getCharset());
      }
      catch (ExecutionException e) {
        // Covers failures from collecting the commands and from the patcher, wrapping them with a
        // localized message.
        throw new CantRunException(GoBundle.message("go.execution.can.not.run.go.local.process.error"), e);
      }
    }
  }
}
