// Stand-in for the platform's WrappingRunConfiguration.
package com.intellij.execution.configurations;

public interface WrappingRunConfiguration<T extends RunConfiguration> {
  T getPeer();
}
