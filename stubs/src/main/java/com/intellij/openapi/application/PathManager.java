// Stand-in for the IDE platform's PathManager: the installation folder is the idea.home.path property, else the working folder.
package com.intellij.openapi.application;

import java.io.File;

public final class PathManager {
  public static String getHomePath() {
    return System.getProperty("idea.home.path", System.getProperty("user.dir"));
  }

  public static String getBinPath() {
    return getHomePath() + File.separator + "bin";
  }
}
