// Stand-in for the IDE platform's StringUtil.
package com.intellij.openapi.util.text;

public final class StringUtil {
  /** The text cut in the middle to at most maxLength characters, with an ellipsis where it was cut. */
  public static String trimMiddle(String text, int maxLength) {
    if (text.length() <= maxLength) return text;
    int suffix = maxLength / 2;
    return text.substring(0, maxLength - suffix - 1) + "…" + text.substring(text.length() - suffix);
  }

  public static String capitalize(String s) {
    return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }
}
