// Stand-in for the platform's OpenFileDescriptor.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class OpenFileDescriptor {
  final Project myProject;
  final VirtualFile myFile;

  public OpenFileDescriptor(Project project, VirtualFile file) {
    myProject = project;
    myFile = file;
  }
}
