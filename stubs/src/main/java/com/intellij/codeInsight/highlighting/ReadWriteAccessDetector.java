// Stand-in for the IDE platform's ReadWriteAccessDetector.
package com.intellij.codeInsight.highlighting;

public abstract class ReadWriteAccessDetector {
  public enum Access { Read, Write, ReadWrite }
}
