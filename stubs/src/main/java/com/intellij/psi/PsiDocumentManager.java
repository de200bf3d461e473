// Stand-in for the platform's PsiDocumentManager: a commit reparses a changed document, and a PSI change
// reaches the document when the command ends (at once outside a command).
package com.intellij.psi;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.*;

public final class PsiDocumentManager {
  private static final Map<Project, PsiDocumentManager> INSTANCES = new WeakHashMap<>();
  private static final Set<Document> ourUncommitted = Collections.newSetFromMap(new WeakHashMap<>());
  private static boolean ourSyncing;
  private final Project myProject;
  private final Map<PsiFile, Document> myDocuments = new HashMap<>();
  private final Set<PsiFile> myChangedFiles = new LinkedHashSet<>();

  private PsiDocumentManager(Project project) {
    myProject = project;
  }

  public static synchronized PsiDocumentManager getInstance(Project project) {
    return INSTANCES.computeIfAbsent(project, PsiDocumentManager::new);
  }

  public static synchronized void documentChanged(Document document) {
    if (!ourSyncing) ourUncommitted.add(document);
  }

  public synchronized Document getDocument(PsiFile file) {
    VirtualFile virtualFile = file.getVirtualFile();
    if (virtualFile != null) return FileDocumentManager.getInstance().getDocument(virtualFile);
    return myDocuments.computeIfAbsent(file, f -> new Document(f.getText()));
  }

  public synchronized PsiFile getPsiFile(Document document) {
    for (Map.Entry<PsiFile, Document> entry : myDocuments.entrySet()) {
      if (entry.getValue() == document) return entry.getKey();
    }
    return PsiManager.getInstance(myProject).findFile(FileDocumentManager.getInstance().getFile(document));
  }

  public void commitDocument(Document document) {
    boolean uncommitted;
    synchronized (PsiDocumentManager.class) {
      uncommitted = ourUncommitted.remove(document);
    }
    PsiFile file = getPsiFile(document);
    // Only a PsiFileBase is reparsed, and always from its whole text; the platform's commit brings
    // the PSI of any file up to date with its document.
    if (uncommitted && file instanceof PsiFileBase) ((PsiFileBase)file).reparse(document.getText());
  }

  public void psiChanged(PsiFile file) {
    myChangedFiles.add(file);
    if (!CommandProcessor.getInstance().isInCommand()) syncChangedFiles();
  }

  public void syncChangedFiles() {
    List<PsiFile> files = new ArrayList<>(myChangedFiles);
    myChangedFiles.clear();
    for (PsiFile file : files) {
      Document document = getDocument(file);
      synchronized (PsiDocumentManager.class) {
        ourSyncing = true;
      }
      try {
        document.setText(file.getText());
      }
      finally {
        synchronized (PsiDocumentManager.class) {
          ourSyncing = false;
        }
      }
    }
  }
}
