/*
 * Builds fake Go SDKs for tests, either as a home folder on disk or as a gzipped tar archive with
 * the same layout under one top folder. Both hold a VERSION file whose first line is "go" plus the
 * version, and a bin/go shell script that only echoes. SDK detection can therefore run without a
 * real toolchain.
 */
package com.selradex.sdk;

import org.apache.commons.compress.archivers.tar.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.zip.GZIPOutputStream;

public final class GoSdkFixtures {
  private static final String GO_SCRIPT = "#!/bin/sh\necho go version\n";

  public static Path createSdk(Path home, String version) throws IOException {
    Files.createDirectories(home.resolve("bin"));
    Files.writeString(home.resolve("VERSION"), "go" + version + "\ntime 2023-08-01\n");
    Files.writeString(home.resolve("bin/go"), GO_SCRIPT);
    // Makes bin/go executable for its owner, so the fake home looks like an installed toolchain.
    home.resolve("bin/go").toFile().setExecutable(true);
    return home;
  }

  public static void createArchive(Path archive, String topFolder, String version) throws IOException {
    try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(archive));
         TarArchiveOutputStream tar = new TarArchiveOutputStream(out)) {
      // Modes are octal permission bits: 0644 for the readable VERSION file and 0755 so bin/go
      // stays executable once extracted.
      add(tar, topFolder + "/VERSION", "go" + version + "\n", 0644);
      add(tar, topFolder + "/bin/go", GO_SCRIPT, 0755);
    }
  }

  private static void add(TarArchiveOutputStream tar, String name, String text, int mode) throws IOException {
    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
    TarArchiveEntry entry = new TarArchiveEntry(name);
    // The size is set before putArchiveEntry because the tar header records it ahead of the
    // content.
    entry.setSize(bytes.length);
    entry.setMode(mode);
    tar.putArchiveEntry(entry);
    tar.write(bytes);
    tar.closeArchiveEntry();
  }
}
