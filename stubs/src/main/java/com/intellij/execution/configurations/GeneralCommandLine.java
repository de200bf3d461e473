// Stand-in for the platform's GeneralCommandLine: starts a ProcessBuilder.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessNotCreatedException;
import com.intellij.util.execution.ParametersListUtil;

import java.io.*;
import java.nio.charset.Charset;
import java.util.*;

public class GeneralCommandLine {
  public enum ParentEnvironmentType { NONE, CONSOLE }

  private String myExePath;
  private final ParametersList myParameters = new ParametersList();
  private File myWorkDirectory;
  private final Map<String, String> myEnvironment = new HashMap<>();
  private ParentEnvironmentType myParentEnvironmentType = ParentEnvironmentType.CONSOLE;
  private boolean myRedirectErrorStream;

  public GeneralCommandLine(List<String> command) {
    myExePath = command.get(0);
    myParameters.addAll(command.subList(1, command.size()));
  }

  public GeneralCommandLine(GeneralCommandLine original) {
    this(original.getCommand());
    myWorkDirectory = original.myWorkDirectory;
    myEnvironment.putAll(original.myEnvironment);
    myParentEnvironmentType = original.myParentEnvironmentType;
    myRedirectErrorStream = original.myRedirectErrorStream;
  }

  public String getExePath() {
    return myExePath;
  }

  public void setExePath(String exePath) {
    myExePath = exePath;
  }

  public ParametersList getParametersList() {
    return myParameters;
  }

  public Map<String, String> getEnvironment() {
    return myEnvironment;
  }

  public GeneralCommandLine withWorkDirectory(String path) {
    myWorkDirectory = path == null ? null : new File(path);
    return this;
  }

  public GeneralCommandLine withEnvironment(Map<String, String> environment) {
    myEnvironment.putAll(environment);
    return this;
  }

  public GeneralCommandLine withParentEnvironmentType(ParentEnvironmentType type) {
    myParentEnvironmentType = type;
    return this;
  }

  public GeneralCommandLine withRedirectErrorStream(boolean redirect) {
    myRedirectErrorStream = redirect;
    return this;
  }

  public GeneralCommandLine withCharset(Charset charset) {
    // The charset argument is dropped in this stub; the platform's GeneralCommandLine keeps it and
    // uses it for the process's streams.
    return this;
  }

  private List<String> getCommand() {
    List<String> command = new ArrayList<>(myParameters);
    command.add(0, myExePath);
    return command;
  }

  public String getCommandLineString(String exeName) {
    List<String> command = getCommand();
    if (exeName != null) command.set(0, exeName);
    return ParametersListUtil.join(command);
  }

  public Process createProcess() throws ExecutionException {
    ProcessBuilder builder = new ProcessBuilder(getCommand()).directory(myWorkDirectory).redirectErrorStream(myRedirectErrorStream);
    if (myParentEnvironmentType == ParentEnvironmentType.NONE) builder.environment().clear();
    builder.environment().putAll(myEnvironment);
    try {
      return builder.start();
    }
    catch (IOException e) {
      throw new ProcessNotCreatedException(e.getMessage(), e, this);
    }
  }
}
