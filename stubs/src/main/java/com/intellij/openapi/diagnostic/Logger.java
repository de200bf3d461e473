// Stand-in for the platform's Logger: writes to standard error.
package com.intellij.openapi.diagnostic;

public final class Logger {
  private final String myName;

  private Logger(String name) {
    myName = name;
  }

  public static Logger getInstance(Class<?> c) {
    return new Logger(c.getSimpleName());
  }

  public void info(String message) {
    log("INFO", message, null);
  }

  public void info(String message, Throwable t) {
    log("INFO", message, t);
  }

  public void info(Throwable t) {
    log("INFO", String.valueOf(t), null);
  }

  /**
   * Drops all debug messages; the platform writes them when debug logging is enabled.
   */
  public void debug(String message) {
  }

  public void error(String message) {
    log("ERROR", message, null);
  }

  public void error(String message, Throwable t) {
    log("ERROR", message, t);
  }

  public void warn(String message, Throwable t) {
    log("WARN", message, t);
  }

  private void log(String level, String message, Throwable t) {
    System.err.println("log " + level + " " + myName + ": " + message + (t != null ? " (" + t + ")" : ""));
  }
}
