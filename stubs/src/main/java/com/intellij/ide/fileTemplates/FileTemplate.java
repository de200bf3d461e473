// Stand-in for the platform's FileTemplate: an internal template NAME for files .EXT is the class path resource
// fileTemplates/internal/NAME.EXT.ft.
package com.intellij.ide.fileTemplates;

public class FileTemplate {
  final String myName;

  FileTemplate(String name) {
    myName = name;
  }
}
