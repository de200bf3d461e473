/*
 * Drives one debug session against Delve. Once the session starts, a pooled thread connects, runs
 * the program until it exits and then disconnects. The connection sits in a volatile field shared
 * with stop(). disconnect is synchronized and clears that field first, so whichever of the two
 * runs second finds nothing left to do.
 */
package com.selradex.dlv;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.xdebugger.*;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.jetbrains.annotations.*;

/**
 * Debugs a program under a headless Delve: it connects, continues the program to its end, and disconnects as the
 * option says, also when the session is stopped first. The program's output is the Delve process's.
 */
public class DlvDebugProcess extends XDebugProcess {
  @Nullable private final InetSocketAddress myAddress;
  @Nullable private final ExecutionResult myExecutionResult;
  @NotNull private final DlvDisconnectOption myDisconnectOption;
  private volatile DlvVm myVm;

  public DlvDebugProcess(@NotNull XDebugSession session,
                         @Nullable InetSocketAddress address,
                         @Nullable ExecutionResult executionResult,
                         @NotNull DlvDisconnectOption disconnectOption) {
    super(session);
    myAddress = address;
    myExecutionResult = executionResult;
    myDisconnectOption = disconnectOption;
  }

  @Override
  public void sessionInitialized() {
    // Connecting and continuing block, possibly for the whole run, so they run on a pooled thread
    // and never on the caller's thread.
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      try {
        myVm = DlvVm.connect(myAddress);
        DlvVm.LOG.debug("Program exited with status " + myVm.continueToExit());
        disconnect();
      }
      catch (IOException e) {
        DlvVm.LOG.warn("Debugging with Delve failed", e);
        // Stopping the session ends it in the IDE when connecting or continuing fails.
        getSession().stop();
      }
    });
  }

  @Override
  public void stop() {
    disconnect();
  }

  private synchronized void disconnect() {
    DlvVm vm = myVm;
    myVm = null;
    if (vm == null) return;
    // try-with-resources closes the socket even when detach throws.
    try (vm) {
      // KILL is the enum's only value, so this asks Delve to end the program as well.
      vm.detach(myDisconnectOption == DlvDisconnectOption.KILL);
    }
    catch (IOException e) {
      DlvVm.LOG.warn("Cannot disconnect from Delve", e);
    }
  }

  @Override
  public @Nullable ProcessHandler getProcessHandler() {
    return myExecutionResult != null ? myExecutionResult.getProcessHandler() : null;
  }
}
