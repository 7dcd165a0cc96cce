// Stand-in for the IDE platform's SystemInfo.
package com.intellij.openapi.util;

public class SystemInfo {
  public static final boolean isWindows = System.getProperty("os.name").startsWith("Windows");
  public static final boolean isWin11OrNewer = System.getProperty("os.name").matches("Windows 1[1-9].*");
}
