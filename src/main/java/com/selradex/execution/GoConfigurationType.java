/*
 * Provides the application and test run configuration types. Both share this code and differ only
 * by a flag, which picks the id, the display name and the kind of GoApplicationConfiguration the
 * factory makes.
 */
package com.selradex.execution;

import com.selradex.execution.application.GoApplicationConfiguration;
import com.selradex.i18n.GoBundle;
import com.intellij.execution.configurations.*;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The run configuration types of Go programs and of Go tests, each with one factory.
 */
public abstract class GoConfigurationType implements ConfigurationType {
  private final boolean myTest;
  /**
   * This initializer runs before the constructor sets myTest; that works because the factory reads
   * myTest only when it makes a configuration.
   */
  private final ConfigurationFactory[] myFactories = {new ConfigurationFactory(this) {
    @Override
    public RunConfiguration createTemplateConfiguration(Project project) {
      return new GoApplicationConfiguration(project, GoConfigurationType.this, myTest);
    }
  }};

  /**
   * The constructor is private, so the nested Application and Test classes are the only
   * subclasses.
   */
  private GoConfigurationType(boolean test) {
    myTest = test;
  }

  @NotNull
  @Override
  public String getId() {
    return myTest ? "GoTestRunConfiguration" : "GoApplicationRunConfiguration";
  }

  @NotNull
  @Override
  public String getDisplayName() {
    return GoBundle.message(myTest ? "go.run.configuration.type.test" : "go.run.configuration.type.application");
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    return myFactories;
  }

  public static final class Application extends GoConfigurationType {
    public Application() {
      super(false);
    }
  }

  public static final class Test extends GoConfigurationType {
    public Test() {
      super(true);
    }
  }
}
