// Stand-in for the IDE platform's Version.
package com.intellij.openapi.util;

public class Version {
  public final int major;
  public final int minor;

  public Version(int major, int minor) {
    this.major = major;
    this.minor = minor;
  }

  /** "2.15" gives 2.15; text that does not start with a number gives null. */
  public static Version parseVersion(String text) {
    String[] parts = text.split("\\.");
    try {
      return new Version(Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
    }
    catch (NumberFormatException e) {
      return null;
    }
  }
}
