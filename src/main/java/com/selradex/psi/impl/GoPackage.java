/*
 * Holds the directories of one Go package, as GoPackageUtil finds them by import path.
 */
package com.selradex.psi.impl;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public record GoPackage(@NotNull Collection<VirtualFile> getDirectories) {
}
