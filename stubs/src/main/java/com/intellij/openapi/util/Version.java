// Stand-in for the IDE platform's Version: major.minor.bugfix, where -1 marks a component as unset.
package com.intellij.openapi.util;

public class Version {
  public final int major;
  public final int minor;
  public final int bugfix;

  public Version(int major, int minor, int bugfix) {
    this.major = major;
    this.minor = minor;
    this.bugfix = bugfix;
  }

  /** "2.15" gives 2.15; text that does not start with a number gives null. */
  public static Version parseVersion(String text) {
    String[] parts = text.split("\\.");
    try {
      return new Version(Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0, 0);
    }
    catch (NumberFormatException e) {
      return null;
    }
  }

  /** Compares with the given components; a null one and all after it are left out. */
  public int compareTo(Integer major, Integer minor, Integer bugfix) {
    int[] mine = {this.major, this.minor, this.bugfix};
    Integer[] other = {major, minor, bugfix};
    for (int i = 0; i < 3 && other[i] != null; i++) {
      int c = Integer.compare(mine[i], other[i]);
      if (c != 0) return c;
    }
    return 0;
  }

  public boolean isOrGreaterThan(int major, int minor) {
    return compareTo(major, minor, null) >= 0;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Version v && major == v.major && minor == v.minor && bugfix == v.bugfix;
  }

  @Override
  public int hashCode() {
    return (major * 31 + minor) * 31 + bugfix;
  }

  @Override
  public String toString() {
    return major + "." + minor + "." + bugfix;
  }
}
