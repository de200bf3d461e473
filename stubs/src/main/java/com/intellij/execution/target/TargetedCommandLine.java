// Stand-in for the platform's TargetedCommandLine.
package com.intellij.execution.target;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.target.value.TargetValue;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public record TargetedCommandLine(List<TargetValue<String>> command, String getWorkingDirectory, Map<String, String> getEnvironmentVariables) {
  public List<String> collectCommandsSynchronously() throws ExecutionException {
    List<String> result = new ArrayList<>();
    try {
      for (TargetValue<String> value : command) result.add(value.getTargetValue().blockingGet(0));
    }
    catch (Exception e) {
      throw new ExecutionException(e.getMessage(), e);
    }
    return result;
  }

  public Charset getCharset() {
    // Always UTF-8 in this stub; the platform returns the charset the command line was built with.
    return StandardCharsets.UTF_8;
  }
}
