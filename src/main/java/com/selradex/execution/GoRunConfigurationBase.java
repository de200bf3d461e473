/*
 * Holds the settings shared by Go run configurations: the name, working directory, go tool and
 * program parameters, custom environment and three flags. It saves them to and loads them from an
 * XML element, while subclasses supply the running state and the target check. readExternal
 * replaces every stored value but keeps the working directory when none is stored. Missing fields
 * read back as their defaults, which is why writeExternal can leave out empty or default values.
 */
package com.selradex.execution;

import com.intellij.execution.*;
import com.intellij.execution.configurations.*;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.target.TargetEnvironmentConfiguration;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.JDOMExternalizerUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.*;
import com.intellij.util.ObjectUtils;
import com.intellij.util.execution.ParametersListUtil;

import java.util.*;

import org.jdom.Element;
import org.jetbrains.annotations.*;

/**
 * A Go run configuration of the project's module. Fields are custom fields, the environment an envs element, flags
 * options written when they differ from the default.
 */
public abstract class GoRunConfigurationBase<RunningState extends GoRunningState<?>> implements RunConfiguration {
  @NonNls private static final String WORKING_DIRECTORY = "working_directory";
  @NonNls private static final String GO_PARAMETERS = "go_parameters";
  @NonNls private static final String PARAMETERS = "parameters";
  /**
   * Order matters: FLAGS[i] names myFlags[i], and the `i < 2` default used when writing and
   * reading makes the first two true and the third false.
   */
  @NonNls private static final String[] FLAGS = {"pass_parent_env", "use_custom_build_tags", "run_with_sudo"};
  @NotNull private final GoModuleBasedConfiguration myConfigurationModule;
  @NotNull private String myName;
  @NotNull private String myWorkingDirectory;
  @NotNull private String myGoParams = "";
  @NotNull private String myParams = "";
  @NotNull private final Map<String, String> myCustomEnvironment = new LinkedHashMap<>();
  // pass the parent environment, use the module's build tags, run with sudo
  private final boolean[] myFlags = {true, true, false};

  protected GoRunConfigurationBase(@NotNull String name, @NotNull GoModuleBasedConfiguration configurationModule,
                                   @NotNull ConfigurationFactory factory) {
    myName = name;
    myConfigurationModule = configurationModule;
    // The working directory starts at the project's base path, or at an empty string when the
    // project has none.
    myWorkingDirectory = StringUtil.notNullize(getProject().getBasePath());
  }

  @Override
  public abstract RunningState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment environment) throws ExecutionException;

  public abstract boolean canRunOn(@NotNull TargetEnvironmentConfiguration target);

  @Override
  public void writeExternal(@NotNull Element element) {
    writeNonEmptyPathField(element, WORKING_DIRECTORY, myWorkingDirectory);
    writeNonEmptyField(element, GO_PARAMETERS, myGoParams);
    writeNonEmptyField(element, PARAMETERS, myParams);
    Element environment = new Element("envs");
    // The LinkedHashMap keeps insertion order, so variables are saved in the order they were
    // added.
    myCustomEnvironment.forEach((name, value) -> environment.addContent(new Element("env").setAttribute("name", name).setAttribute("value", value)));
    // The envs element is added only when there is at least one variable; reading treats a missing
    // element as no variables.
    if (!myCustomEnvironment.isEmpty()) element.addContent(environment);
    for (int i = 0; i < FLAGS.length; i++) {
      // Each flag is written only when it differs from its default, e.g. pass_parent_env only when
      // false and run_with_sudo only when true.
      JDOMExternalizerUtil.writeField(element, FLAGS[i], String.valueOf(myFlags[i]), String.valueOf(i < 2));
    }
  }

  @Override
  public void readExternal(@NotNull Element element) {
    // nullize turns a stored empty string into null, so an empty or missing value keeps the
    // current directory.
    myWorkingDirectory = ObjectUtils.notNull(readPathField(element, WORKING_DIRECTORY), myWorkingDirectory);
    myGoParams = StringUtil.notNullize(JDOMExternalizerUtil.readCustomField(element, GO_PARAMETERS));
    myParams = StringUtil.notNullize(JDOMExternalizerUtil.readCustomField(element, PARAMETERS));
    // The map is cleared first, so a second read replaces the variables rather than merging with
    // them.
    myCustomEnvironment.clear();
    Element environment = element.getChild("envs");
    if (environment != null) {
      // A later env with the same name overwrites an earlier one.
      environment.getChildren("env").forEach(env -> myCustomEnvironment.put(env.getAttributeValue("name"), env.getAttributeValue("value")));
    }
    for (int i = 0; i < FLAGS.length; i++) {
      // A missing flag reads as its default; any text other than "true", in any letter case, reads
      // as false.
      myFlags[i] = Boolean.parseBoolean(JDOMExternalizerUtil.readField(element, FLAGS[i], String.valueOf(i < 2)));
    }
  }

  protected static void writeNonEmptyField(@NotNull Element element, @NotNull String name, @Nullable String value) {
    if (StringUtil.isNotEmpty(value)) JDOMExternalizerUtil.writeCustomField(element, name, value);
  }

  protected static void writeNonEmptyPathField(@NotNull Element element, @NotNull String name, @Nullable String path) {
    // Paths are written exactly as given, with no conversion.
    writeNonEmptyField(element, name, path);
  }

  @Nullable
  protected static String readPathField(@NotNull Element element, @NotNull String name) {
    return StringUtil.nullize(JDOMExternalizerUtil.readCustomField(element, name));
  }

  @Nullable
  protected VirtualFile findFile(@NotNull String path) {
    return LocalFileSystem.getInstance().findFileByPath(path);
  }

  @NotNull
  @Override
  public String getName() {
    return myName;
  }

  @Override
  public void setName(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public Project getProject() {
    return myConfigurationModule.getProject();
  }

  @NotNull
  public String getWorkingDirectory() {
    return myWorkingDirectory;
  }

  @NotNull
  public String getWorkingDirectoryUrl() {
    // The URL is derived from the stored path on every call.
    return VfsUtilCore.pathToUrl(myWorkingDirectory);
  }

  @NotNull
  public GoModuleBasedConfiguration getConfigurationModule() {
    return myConfigurationModule;
  }

  @Nullable
  public Module getDefaultModule() {
    // Comes from the configuration module, that is, the project's first module.
    return myConfigurationModule.getModule();
  }

  @NotNull
  public Map<String, String> getCustomEnvironment() {
    // Returns the live map, so changes made through it are what writeExternal saves.
    return myCustomEnvironment;
  }

  @NotNull
  public String getGoToolParams() {
    return myGoParams;
  }

  @NotNull
  public String getParams() {
    return myParams;
  }

  // The value after the first "-o" of the go tool parameters.
  @Nullable
  public String getOverriddenOutputFileParameter() {
    // Parses with quote handling, so a quoted value with spaces stays one parameter. E.g. "-v -o
    // bin/app" gives "bin/app", while a trailing "-o" with nothing after it gives null.
    List<String> params = ParametersListUtil.parse(myGoParams, false, true);
    int index = params.indexOf("-o");
    return index >= 0 && index + 1 < params.size() ? params.get(index + 1) : null;
  }

  public boolean isPassParentEnvironment() {
    return myFlags[0];
  }

  public boolean isUseCustomBuildTags() {
    return myFlags[1];
  }

  public boolean isRunnable() {
    return true;
  }

  public boolean isRunWithSudo() {
    return myFlags[2];
  }
}
