/*
 * Maps between Go import paths and folders on disk. getRoots builds an ordered list of (folder,
 * import prefix) pairs. It starts with the folder of the first go.mod with a module line found
 * walking up from a context folder, whose module path is the prefix, or an empty prefix for module
 * std. Then come the SDK's attach roots and each GOPATH's src folder, all with an empty prefix.
 * findByImportPath resolves a path against every root and joins the hits into one GoPackage, while
 * findFirstImportPath goes back from a folder to the import path under the first root containing
 * it.
 */
package com.selradex.sdk;

import com.selradex.psi.impl.*;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;

import java.io.IOException;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.*;

import org.jetbrains.annotations.*;

/**
 * Import paths of folders: in the module of the nearest go.mod, in GOROOT/src and in each GOPATH's src.
 */
public final class GoPackageUtil {
  /**
   * Matches a module directive at the start of any line, quoted or not, and captures the path up
   * to a space or quote; "module example.com/d" captures example.com/d.
   */
  private static final Pattern MODULE = Pattern.compile("^module\\s+\"?([^\\s\"]+)", Pattern.MULTILINE);

  private GoPackageUtil() {
  }

  @NotNull
  public static Collection<GoPackage> findByImportPath(@NotNull String importPath, @NotNull Project project, @Nullable Module module,
                                                       @NotNull ResolveState state) {
    PsiDirectory context = state.get(GoPsiImplUtil.CONTEXT);
    List<VirtualFile> directories = new ArrayList<>();
    for (Pair<VirtualFile, String> root : getRoots(project, module, context != null ? context.getVirtualFile() : null)) {
      // The trailing slash keeps prefix example.com/d from matching example.com/dx.
      String prefix = root.second.isEmpty() ? "" : root.second + "/";
      // Appending "/" to the import path lets the module path itself match its own prefix;
      // Math.min keeps the substring in range then, giving an empty relative path. With prefix
      // "example.com/d/", path "example.com/d/util" looks up "util" under the module folder, and
      // under GOROOT/src the path "fmt" looks up "fmt".
      VirtualFile directory = (importPath + "/").startsWith(prefix) && !importPath.isEmpty()
                              ? root.first.findFileByRelativePath(importPath.substring(Math.min(prefix.length(), importPath.length()))) : null;
      if (directory != null && directory.isDirectory()) directories.add(directory);
    }
    // All folders found, across every root, form a single package; none found gives an empty list.
    return directories.isEmpty() ? List.of() : List.of(new GoPackage(directories));
  }

  @Nullable
  public static String findFirstImportPath(@Nullable PsiDirectory directory, boolean withVendoring) {
    if (directory == null) return null;
    String path = directory.getVirtualFile().getPath();
    for (Pair<VirtualFile, String> root : getRoots(directory.getProject(), null, directory.getVirtualFile())) {
      // Root /home/p with prefix example.com/d and folder /home/p/util give example.com/d/util;
      // root /gp/src with an empty prefix and folder /gp/src/github.com/x give /github.com/x,
      // whose leading slash is then removed.
      String importPath = (root.second + path.substring(Math.min(root.first.getPath().length(), path.length()))).replaceFirst("^/", "");
      // Comparing with trailing slashes keeps /gp/srcx from counting as inside /gp/src; a folder
      // equal to an empty-prefix root yields an empty path and is skipped.
      if ((path + "/").startsWith(root.first.getPath() + "/") && !importPath.isEmpty()) return importPath;
    }
    return null;
  }

  @NotNull
  private static List<Pair<VirtualFile, String>> getRoots(@NotNull Project project, @Nullable Module module, @Nullable VirtualFile context) {
    List<Pair<VirtualFile, String>> roots = new ArrayList<>();
    // Stops at the first go.mod whose module line matches; a go.mod without one, or one that
    // cannot be read, lets the walk go on upward, and a null context skips the walk.
    for (VirtualFile directory = context; directory != null && roots.isEmpty(); directory = directory.getParent()) {
      VirtualFile goMod = directory.findChild("go.mod");
      try {
        // With no go.mod the matcher runs on empty text and finds nothing.
        Matcher matcher = MODULE.matcher(goMod != null ? Files.readString(goMod.toNioPath()) : "");
        if (matcher.find()) roots.add(Pair.create(directory, matcher.group(1).equals("std") ? "" : matcher.group(1)));
      }
      catch (IOException ignored) {
      }
    }
    List<VirtualFile> sources = new ArrayList<>(GoSdkService.getInstance(project).getSdk(module).getRootsToAttach());
    // A GOPATH folder without src gives null here, which the next line filters out.
    GoSdkUtil.getGoPathRoots(project, module).forEach(goPath -> sources.add(goPath.findChild("src")));
    sources.stream().filter(Objects::nonNull).forEach(source -> roots.add(Pair.create(source, "")));
    return roots;
  }
}
