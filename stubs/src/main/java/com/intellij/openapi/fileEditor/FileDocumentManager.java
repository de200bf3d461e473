// Stand-in for the platform's FileDocumentManager: one document per local file, read from the disk; the
// example prints edited documents and saves none.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

public final class FileDocumentManager {
  private static final FileDocumentManager INSTANCE = new FileDocumentManager();
  private final Map<VirtualFile, Document> myDocuments = new HashMap<>();

  public static FileDocumentManager getInstance() {
    return INSTANCE;
  }

  public synchronized Document getDocument(VirtualFile file) {
    return myDocuments.computeIfAbsent(file, f -> {
      try {
        return new Document(Files.readString(f.toNioPath()));
      }
      catch (IOException e) {
        // An unreadable file throws; the platform returns null for files with no document.
        throw new UncheckedIOException(e);
      }
    });
  }

  public void saveAllDocuments() {
  }

  public synchronized VirtualFile getFile(Document document) {
    for (Map.Entry<VirtualFile, Document> entry : myDocuments.entrySet()) {
      if (entry.getValue() == document) return entry.getKey();
    }
    return null;
  }
}
