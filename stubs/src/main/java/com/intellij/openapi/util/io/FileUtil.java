// Stand-in for the IDE platform's FileUtil.
package com.intellij.openapi.util.io;

import java.io.File;

public class FileUtil {
  public static boolean exists(String path) {
    return path != null && new File(path).exists();
  }

  public static String toSystemIndependentName(String path) {
    return path.replace('\\', '/');
  }

  public static String join(String... parts) {
    return String.join(File.separator, parts);
  }
}
