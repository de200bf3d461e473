// Stand-in for the platform's ZipUtil over java.util.zip.
package com.intellij.platform.templates.github;

import com.intellij.openapi.progress.ProgressIndicator;

import java.io.*;
import java.nio.file.*;
import java.util.Enumeration;
import java.util.function.Function;
import java.util.zip.*;

public final class ZipUtil {
  public interface ContentProcessor {
  }

  /**
   * This ignores pathConvertor, contentProcessor and unwrapSingleTopLevelFolder, so each entry
   * keeps its own name and any top folder, while the platform's unzip applies them.
   */
  public static void unzip(ProgressIndicator indicator, File extractToDir, File zipArchive,
                           Function<? super String, String> pathConvertor, ContentProcessor contentProcessor,
                           boolean unwrapSingleTopLevelFolder) throws IOException {
    Path root = extractToDir.toPath().toAbsolutePath().normalize();
    try (ZipFile zip = new ZipFile(zipArchive)) {
      Enumeration<? extends ZipEntry> entries = zip.entries();
      while (entries.hasMoreElements()) {
        if (indicator != null) indicator.checkCanceled();
        ZipEntry entry = entries.nextElement();
        Path target = root.resolve(entry.getName()).normalize();
        if (entry.isDirectory()) {
          Files.createDirectories(target);
          continue;
        }
        Files.createDirectories(target.getParent());
        try (InputStream in = zip.getInputStream(entry)) {
          Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }
}
