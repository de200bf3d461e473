// Stand-in for the platform's Language.
package com.intellij.lang;

public abstract class Language {
  private final String myId;

  protected Language(String id) {
    // Unlike the platform, a repeated ID is not rejected.
    myId = id;
  }

  public String getID() {
    return myId;
  }

  @Override
  public String toString() {
    return "Language: " + myId;
  }
}
