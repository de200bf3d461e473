// Stand-in for the platform's ReadWriteAccessDetector.
package com.intellij.codeInsight.highlighting;

public abstract class ReadWriteAccessDetector {
  public enum Access { Read, Write, ReadWrite }
}
