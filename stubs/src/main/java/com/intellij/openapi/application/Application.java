// Stand-in for the platform's Application: services, the event thread and a thread pool.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentStore;

import javax.swing.SwingUtilities;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

public class Application {
  private final ComponentStore myStore =
    new ComponentStore("applicationService", Path.of(System.getProperty("idea.config.path", "config")), this);
  private final ExecutorService myPool = Executors.newCachedThreadPool(r -> {
    Thread thread = new Thread(r, "pooled");
    thread.setDaemon(true);
    return thread;
  });
  private final AtomicInteger myRunning = new AtomicInteger();
  private boolean myUnitTestMode;

  Application() {
    Runtime.getRuntime().addShutdownHook(new Thread(this::saveSettings));
  }

  public <T> T getService(Class<T> serviceClass) {
    return myStore.getService(serviceClass);
  }

  public void saveSettings() {
    myStore.save();
  }

  public boolean isHeadlessEnvironment() {
    return GraphicsEnvironment.isHeadless();
  }

  public boolean isUnitTestMode() {
    return myUnitTestMode;
  }

  public void setUnitTestMode(boolean unitTestMode) {
    myUnitTestMode = unitTestMode;
  }

  public boolean isDispatchThread() {
    return SwingUtilities.isEventDispatchThread();
  }

  public Future<?> executeOnPooledThread(Runnable action) {
    myRunning.incrementAndGet();
    return myPool.submit(() -> {
      try {
        action.run();
      }
      catch (Throwable t) {
        t.printStackTrace();
      }
      finally {
        synchronized (myRunning) {
          myRunning.decrementAndGet();
          myRunning.notifyAll();
        }
      }
    });
  }

  public void waitForBackgroundTasks() {
    do {
      synchronized (myRunning) {
        while (myRunning.get() > 0) {
          try {
            myRunning.wait(100);
          }
          catch (InterruptedException e) {
            throw new IllegalStateException(e);
          }
        }
      }
      if (!isDispatchThread()) invokeAndWait(() -> { });
    }
    while (myRunning.get() > 0);
  }

  /**
   * Runs the action at once on any thread, unlike the platform, which takes the write lock and
   * requires the event thread.
   */
  public void runWriteAction(Runnable action) {
    action.run();
  }

  public void invokeLater(Runnable runnable) {
    SwingUtilities.invokeLater(runnable);
  }

  /**
   * The modality state is ignored; the platform holds the runnable until that state allows it.
   */
  public void invokeLater(Runnable runnable, ModalityState state) {
    SwingUtilities.invokeLater(runnable);
  }

  public void invokeAndWait(Runnable runnable, ModalityState state) {
    invokeAndWait(runnable);
  }

  public void invokeAndWait(Runnable runnable) {
    if (isDispatchThread()) {
      runnable.run();
      return;
    }
    try {
      SwingUtilities.invokeAndWait(runnable);
    }
    catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
    catch (InvocationTargetException e) {
      if (e.getCause() instanceof RuntimeException) throw (RuntimeException)e.getCause();
      if (e.getCause() instanceof Error) throw (Error)e.getCause();
      throw new IllegalStateException(e.getCause());
    }
  }
}
