/*
 * Holds only the major and minor numbers of a Go release. fromText takes the first two
 * dot-separated numbers at the start of the text and ignores the rest, falling back to UNKNOWN
 * (0.0). isAtLeast orders versions by major, then minor, and equals and hashCode use both numbers,
 * so a parsed 1.10 equals GO_1_10.
 */
package com.selradex.sdk;

import java.util.regex.*;

import org.jetbrains.annotations.*;

/**
 * The major and minor numbers of a Go release, such as 1.21 for "1.21.0".
 */
public final class GoSdkVersion {
  /**
   * lookingAt anchors this at the start only, so "1.21.0" gives 1.21 and "go1.21" gives UNKNOWN.
   */
  private static final Pattern VERSION = Pattern.compile("(\\d+)\\.(\\d+)");
  public static final GoSdkVersion UNKNOWN = new GoSdkVersion(0, 0);
  public static final GoSdkVersion GO_1_7 = new GoSdkVersion(1, 7);
  public static final GoSdkVersion GO_1_10 = new GoSdkVersion(1, 10);

  private final int myMajor;
  private final int myMinor;

  private GoSdkVersion(int major, int minor) {
    myMajor = major;
    myMinor = minor;
  }

  /**
   * Takes a version without the "go" prefix; text that does not start with a version gives UNKNOWN.
   */
  public static @NotNull GoSdkVersion fromText(@Nullable String text) {
    Matcher matcher = VERSION.matcher(text == null ? "" : text);
    if (!matcher.lookingAt()) return UNKNOWN;
    return new GoSdkVersion(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
  }

  public boolean isAtLeast(@NotNull GoSdkVersion version) {
    // 1.10 against 1.7 has the same major and 10 >= 7, so true; 2.0 against 1.21 is true by major
    // alone.
    return myMajor > version.myMajor || myMajor == version.myMajor && myMinor >= version.myMinor;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof GoSdkVersion && ((GoSdkVersion)o).myMajor == myMajor && ((GoSdkVersion)o).myMinor == myMinor;
  }

  @Override
  public int hashCode() {
    return 31 * myMajor + myMinor;
  }

  @Override
  public String toString() {
    return myMajor + "." + myMinor;
  }
}
