/*
 * Replaces a file's contents with the four-byte ELF magic number and marks it executable.
 */
package com.selradex.util;

import java.io.*;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

public final class GoElfUtil {
  private GoElfUtil() {
  }

  // go build overwrites an empty file or an object file only.
  public static boolean makeExecutableElfFile(@NotNull File file) {
    try {
      Files.write(file.toPath(), new byte[]{0x7f, 'E', 'L', 'F'});
    }
    catch (IOException e) {
      return false;
    }
    // The result is false when writing fails or setExecutable reports failure.
    return file.setExecutable(true);
  }
}
