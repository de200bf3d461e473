// Stand-in for the platform's DownloadUtil.
package com.intellij.platform.templates.github;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.util.io.HttpRequests;

import java.io.*;
import java.nio.file.Files;

public final class DownloadUtil {
  public static void downloadContentToFile(ProgressIndicator indicator, String url, File outputFile) throws IOException {
    if (indicator != null) indicator.setText2(url);
    try (InputStream in = HttpRequests.open(url); OutputStream out = Files.newOutputStream(outputFile.toPath())) {
      byte[] buffer = new byte[65536];
      for (int n; (n = in.read(buffer)) > 0; ) {
        if (indicator != null) indicator.checkCanceled();
        out.write(buffer, 0, n);
      }
    }
  }
}
