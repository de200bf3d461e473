// Stand-in for the platform's ProgressManager: a task runs on the pool, its callbacks on the event thread.
package com.intellij.openapi.progress;

import com.intellij.openapi.application.*;

public final class ProgressManager {
  private static final ProgressManager INSTANCE = new ProgressManager();

  public static ProgressManager getInstance() {
    return INSTANCE;
  }

  /**
   * Never throws; the platform throws ProcessCanceledException for a cancelled indicator.
   */
  public static void checkCanceled() {
  }

  public void runProcessWithProgressAsynchronously(Task.Backgroundable task, ProgressIndicator indicator) {
    Application application = ApplicationManager.getApplication();
    application.executeOnPooledThread(() -> {
      Throwable error = null;
      try {
        task.run(indicator);
      }
      catch (ProcessCanceledException e) {
        indicator.cancel();
      }
      catch (Throwable t) {
        error = t;
      }
      Throwable finalError = error;
      application.invokeAndWait(() -> {
        try {
          if (finalError != null) task.onThrowable(finalError);
          else if (indicator.isCanceled()) task.onCancel();
          else task.onSuccess();
        }
        finally {
          task.onFinished();
        }
      });
    });
  }
}
