/*
 * A runtime setting with one value, the compilation volume root, which may be null.
 */
package com.selradex.execution.target;

import org.jetbrains.annotations.Nullable;

public interface GoLanguageRuntimeConfiguration {
  @Nullable
  String getCompilationVolumeRoot();
}
