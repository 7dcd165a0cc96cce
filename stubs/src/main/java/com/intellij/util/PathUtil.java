// Stand-in for the IDE platform's PathUtil.
package com.intellij.util;

public class PathUtil {
  public static String getFileName(String path) {
    return path.substring(path.lastIndexOf('/') + 1);
  }

  public static String getFileExtension(String name) {
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  /** The text with characters that are not safe in a file name replaced by '_'. */
  public static String suggestFileName(String text, boolean allowDots, boolean allowSpaces) {
    StringBuilder result = new StringBuilder();
    for (char c : text.toCharArray()) {
      boolean ok = Character.isLetterOrDigit(c) || c == '-' || c == '_' || (allowDots && c == '.') || (allowSpaces && c == ' ');
      result.append(ok ? c : '_');
    }
    return result.toString();
  }
}
