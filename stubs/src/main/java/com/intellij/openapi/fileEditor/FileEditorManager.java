// Stand-in for the platform's FileEditorManager: opening a file makes an editor over its document.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public final class FileEditorManager {
  public static FileEditorManager getInstance(Project project) {
    return new FileEditorManager();
  }

  public Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
    // A new editor each call; the platform reuses open ones.
    return new Editor(FileDocumentManager.getInstance().getDocument(descriptor.myFile), descriptor.myProject);
  }
}
