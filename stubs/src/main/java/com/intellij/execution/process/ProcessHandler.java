// Stand-in for the platform's ProcessHandler: sends text and the exit code to its listeners.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import java.util.List;
import java.util.concurrent.*;

public abstract class ProcessHandler {
  private final List<ProcessListener> myListeners = new CopyOnWriteArrayList<>();
  private final CountDownLatch myTerminated = new CountDownLatch(1);

  public void addProcessListener(ProcessListener listener) {
    myListeners.add(listener);
  }

  public void startNotify() {
    myListeners.forEach(listener -> listener.startNotified(new ProcessEvent(this, null, 0)));
  }

  public void notifyTextAvailable(String text, Key<?> outputType) {
    myListeners.forEach(listener -> listener.onTextAvailable(new ProcessEvent(this, text, 0), outputType));
  }

  /**
   * Listeners get only processTerminated in this stub; the platform's handler sends
   * processWillTerminate first.
   */
  protected void notifyProcessTerminated(int exitCode) {
    myListeners.forEach(listener -> listener.processTerminated(new ProcessEvent(this, null, exitCode)));
    myTerminated.countDown();
  }

  public void waitFor() {
    try {
      myTerminated.await();
    }
    catch (InterruptedException ignored) {
    }
  }
}
