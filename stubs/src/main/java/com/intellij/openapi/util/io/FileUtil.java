// Stand-in for the platform's FileUtil.
package com.intellij.openapi.util.io;

import java.io.*;
import java.nio.file.*;
import java.util.Comparator;
import java.util.stream.Stream;

public final class FileUtil {
  public static boolean isAbsolute(String path) {
    return new File(path).isAbsolute();
  }

  public static File createTempFile(String prefix, String suffix, boolean deleteOnExit) throws IOException {
    File file = Files.createTempFile(prefix, suffix).toFile();
    if (deleteOnExit) file.deleteOnExit();
    return file;
  }

  public static String sanitizeFileName(String name) {
    return name.replaceAll("[^\\w.-]", "_");
  }

  public static String join(String... parts) {
    return String.join(File.separator, parts);
  }

  public static File getParentFile(File file) {
    return file.getAbsoluteFile().getParentFile();
  }

  public static int pathHashCode(String path) {
    return path == null ? 0 : toSystemIndependentName(path).hashCode();
  }

  /**
   * Paths are compared with case kept even where the file system ignores case, where the platform
   * compares them without case.
   */
  public static int comparePaths(String path1, String path2) {
    if (path1 == null || path2 == null) return path1 == null ? (path2 == null ? 0 : -1) : 1;
    return toSystemIndependentName(path1).compareTo(toSystemIndependentName(path2));
  }

  public static String toSystemDependentName(String path) {
    return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }

  public static String toSystemIndependentName(String path) {
    return path.replace('\\', '/');
  }

  /**
   * Failures are silently ignored here, while the platform's delete reports success as a boolean.
   */
  public static void delete(File file) {
    if (!file.exists() && !Files.isSymbolicLink(file.toPath())) return;
    try (Stream<Path> paths = Files.walk(file.toPath())) {
      paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }
    catch (IOException ignored) {
    }
  }

  public static void asyncDelete(File file) {
    Thread thread = new Thread(() -> delete(file), "async delete");
    thread.setDaemon(true);
    thread.start();
  }
}
