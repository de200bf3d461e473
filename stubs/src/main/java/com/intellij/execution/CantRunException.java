// Stand-in for the platform's CantRunException.
package com.intellij.execution;

public class CantRunException extends ExecutionException {
  public CantRunException(String message, Throwable cause) {
    super(message, cause);
  }
}
