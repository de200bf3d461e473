/*
 * Holds the inputs of a build. As a record it equals any other with equal components, which lets
 * it serve as a cache key.
 */
package com.selradex.execution;

import java.util.*;

import org.jetbrains.annotations.NotNull;

public record GoBuildResultKey(@NotNull String stateSimpleName, @NotNull String configName, @NotNull List<String> params,
                               @NotNull Map<String, String> env, boolean passParentEnv, @NotNull String buildDir) {
}
