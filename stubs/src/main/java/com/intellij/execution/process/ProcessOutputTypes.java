// Stand-in for the platform's ProcessOutputTypes.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public interface ProcessOutputTypes {
  Key<?> SYSTEM = Key.create("system");
  Key<?> STDOUT = Key.create("stdout");
  Key<?> STDERR = Key.create("stderr");
}
