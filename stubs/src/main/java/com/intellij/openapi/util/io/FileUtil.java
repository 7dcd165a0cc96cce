// Stand-in for the IDE platform's FileUtil.
package com.intellij.openapi.util.io;

import java.io.File;

public class FileUtil {
  public static boolean exists(String path) {
    return path != null && new File(path).exists();
  }
}
