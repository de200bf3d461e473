// Stand-in for the platform's OSProcessHandler: each output line goes to the listeners, then the exit code.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.util.Key;

import java.io.*;

public class OSProcessHandler extends ProcessHandler {
  private final Process myProcess;

  public OSProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
    myProcess = commandLine.createProcess();
  }

  @Override
  public void startNotify() {
    super.startNotify();
    Thread out = read(myProcess.getInputStream(), ProcessOutputTypes.STDOUT);
    Thread err = read(myProcess.getErrorStream(), ProcessOutputTypes.STDERR);
    new Thread(() -> {
      try {
        out.join();
        err.join();
        notifyProcessTerminated(myProcess.waitFor());
      }
      catch (InterruptedException e) {
        notifyProcessTerminated(-1);
      }
    }).start();
  }

  private Thread read(InputStream stream, Key<?> outputType) {
    // Output is decoded with the JVM's default charset in this stub; the platform's
    // OSProcessHandler decodes with the command line's charset.
    Thread thread = new Thread(() -> new BufferedReader(new InputStreamReader(stream)).lines()
      .forEach(line -> notifyTextAvailable(line + "\n", outputType)));
    thread.start();
    return thread;
  }
}
