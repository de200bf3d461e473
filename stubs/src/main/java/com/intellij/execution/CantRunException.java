// Stand-in for the IDE platform's CantRunException.
package com.intellij.execution;

public class CantRunException extends ExecutionException {
  public CantRunException(String message, Throwable cause) {
    super(message, cause);
  }
}
