// Stand-in for the platform's Decompressor: .tar.gz through commons-compress, keeping the executable bit and links.
package com.intellij.util.io;

import org.apache.commons.compress.archivers.tar.*;

import java.io.*;
import java.nio.file.*;
import java.util.zip.GZIPInputStream;

public abstract class Decompressor {
  public abstract void extract(Path outputDir) throws IOException;

  public static final class Tar extends Decompressor {
    private final Path myArchive;

    public Tar(Path archive) {
      myArchive = archive;
    }

    @Override
    public void extract(Path outputDir) throws IOException {
      Path root = outputDir.toAbsolutePath().normalize();
      try (InputStream file = new BufferedInputStream(Files.newInputStream(myArchive));
           TarArchiveInputStream tar = new TarArchiveInputStream(new GZIPInputStream(file))) {
        for (TarArchiveEntry entry; (entry = tar.getNextTarEntry()) != null; ) {
          Path target = root.resolve(entry.getName()).normalize();
          if (entry.isDirectory()) {
            Files.createDirectories(target);
            continue;
          }
          Files.createDirectories(target.getParent());
          if (entry.isSymbolicLink()) {
            Files.deleteIfExists(target);
            Files.createSymbolicLink(target, Paths.get(entry.getLinkName()));
          }
          else {
            Files.copy(tar, target, StandardCopyOption.REPLACE_EXISTING);
            if ((entry.getMode() & 0100) != 0) target.toFile().setExecutable(true, false);
          }
        }
      }
    }
  }
}
