// Stand-in for the IDE platform's OS.
package com.intellij.util.system;

import java.util.Locale;

public enum OS {
  /**
   * No FreeBSD constant, unlike the platform enum.
   */
  Windows, macOS, Linux, Other;

  public static final OS CURRENT = fromName(System.getProperty("os.name").toLowerCase(Locale.ROOT));

  private static OS fromName(String name) {
    return name.startsWith("windows") ? Windows : name.startsWith("mac") ? macOS : name.startsWith("linux") ? Linux : Other;
  }
}
