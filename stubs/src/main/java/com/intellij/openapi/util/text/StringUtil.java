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

  public static boolean isEmptyOrSpaces(String s) {
    return s == null || s.isBlank();
  }

  public static boolean isNotEmpty(String s) {
    return s != null && !s.isEmpty();
  }

  public static boolean equals(CharSequence a, CharSequence b) {
    return a == null ? b == null : b != null && a.toString().equals(b.toString());
  }

  /** The pieces between the separators, empty ones left out. */
  public static java.util.List<String> split(String text, String separator) {
    java.util.List<String> result = new java.util.ArrayList<>();
    for (String piece : text.split(java.util.regex.Pattern.quote(separator))) if (!piece.isEmpty()) result.add(piece);
    return result;
  }

  public static boolean startsWith(CharSequence text, CharSequence prefix) {
    return startsWith(text, 0, prefix);
  }

  public static boolean startsWith(CharSequence text, int startIndex, CharSequence prefix) {
    int end = startIndex + prefix.length();
    return startIndex >= 0 && end <= text.length() && text.subSequence(startIndex, end).toString().contentEquals(prefix);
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
