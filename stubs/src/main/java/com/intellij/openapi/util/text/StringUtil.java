// Stand-in for the IDE platform's StringUtil.
package com.intellij.openapi.util.text;

public final class StringUtil {
  /** The text cut in the middle to at most maxLength characters, with an ellipsis where it was cut. */
  public static String trimMiddle(String text, int maxLength) {
    if (text.length() <= maxLength) return text;
    int suffix = maxLength / 2;
    return text.substring(0, maxLength - suffix - 1) + "…" + text.substring(text.length() - suffix);
  }

  public static boolean equalsIgnoreCase(CharSequence s1, CharSequence s2) {
    return s1 == null ? s2 == null : s2 != null && s1.toString().equalsIgnoreCase(s2.toString());
  }

  public static String capitalize(String s) {
    return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }

  /** The lines of a text; an empty text gives one empty line, and empty lines are kept. */
  public static String[] splitByLines(String text) {
    return text.isEmpty() ? new String[]{""} : text.lines().toArray(String[]::new);
  }

  public static String nullize(String s) {
    return nullize(s, false);
  }

  /** Null for null or empty text, and for blank text when nullizeSpaces. */
  public static String nullize(String s, boolean nullizeSpaces) {
    return s == null || (nullizeSpaces ? s.isBlank() : s.isEmpty()) ? null : s;
  }

  public static String trim(String s) {
    return s == null ? null : s.trim();
  }

  public static int parseInt(String s, int defaultValue) {
    try {
      return s == null ? defaultValue : Integer.parseInt(s.trim());
    }
    catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public static String trimStart(String s, String prefix) {
    return s.startsWith(prefix) ? s.substring(prefix.length()) : s;
  }
}
