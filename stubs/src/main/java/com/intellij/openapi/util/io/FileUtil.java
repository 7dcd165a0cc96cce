// Stand-in for the IDE platform's FileUtil.
package com.intellij.openapi.util.io;

import java.io.File;

public class FileUtil {
  public static boolean exists(String path) {
    return path != null && new File(path).exists();
  }

  /** Whether the file is the ancestor (strict) or the ancestor itself (not strict), by their absolute paths. */
  public static boolean isAncestor(File ancestor, File file, boolean strict) {
    var a = ancestor.toPath().toAbsolutePath().normalize();
    var f = file.toPath().toAbsolutePath().normalize();
    return f.startsWith(a) && !(strict && f.equals(a));
  }

  public static String toSystemDependentName(String path) {
    return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }

  public static String toSystemIndependentName(String path) {
    return path.replace('\\', '/');
  }

  public static String join(String... parts) {
    return String.join(File.separator, parts);
  }
}
