// Stand-in for the platform's TargetPlatform.
package com.intellij.execution.target;

import com.intellij.execution.Platform;

public record TargetPlatform(Platform getPlatform) {
}
