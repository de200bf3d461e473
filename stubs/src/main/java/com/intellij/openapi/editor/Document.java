// Stand-in for the platform's Document: text that editors show; a change moves their carets and
// leaves the document uncommitted until PsiDocumentManager reparses it.
package com.intellij.openapi.editor;

import com.intellij.psi.PsiDocumentManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Document {
  private final StringBuilder myText;
  final List<Editor> myEditors = new CopyOnWriteArrayList<>();

  public Document(CharSequence text) {
    myText = new StringBuilder(text);
  }

  public String getText() {
    return myText.toString();
  }

  public int getTextLength() {
    return myText.length();
  }

  public void insertString(int offset, CharSequence text) {
    replaceString(offset, offset, text);
  }

  public void deleteString(int start, int end) {
    replaceString(start, end, "");
  }

  /**
   * Needs no write action; the platform throws when a document is changed outside one.
   */
  public void replaceString(int start, int end, CharSequence text) {
    myText.replace(start, end, text.toString());
    for (Editor editor : myEditors) editor.documentChanged(start, end, text.length());
    PsiDocumentManager.documentChanged(this);
  }

  public void setText(CharSequence text) {
    String old = getText();
    String now = text.toString();
    int prefix = 0;
    while (prefix < old.length() && prefix < now.length() && old.charAt(prefix) == now.charAt(prefix)) prefix++;
    int suffix = 0;
    while (suffix < old.length() - prefix && suffix < now.length() - prefix &&
           old.charAt(old.length() - 1 - suffix) == now.charAt(now.length() - 1 - suffix)) {
      suffix++;
    }
    replaceString(prefix, old.length() - suffix, now.substring(prefix, now.length() - suffix));
  }

  public int getLineNumber(int offset) {
    int line = 0;
    for (int i = 0; i < offset; i++) if (myText.charAt(i) == '\n') line++;
    return line;
  }

  public int getLineStartOffset(int line) {
    int offset = 0;
    for (int i = 0; i < line; i++) offset = myText.indexOf("\n", offset) + 1;
    return offset;
  }

  public int getLineEndOffset(int line) {
    int end = myText.indexOf("\n", getLineStartOffset(line));
    return end < 0 ? myText.length() : end;
  }
}
