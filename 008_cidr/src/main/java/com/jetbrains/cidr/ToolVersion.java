package com.jetbrains.cidr;

import com.intellij.openapi.util.Version;
import com.intellij.openapi.util.text.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * A tool's version as it printed it, for example "3.25.1".
 */
public final class ToolVersion {
  public final @NotNull Version versionNumber;
  private final @NotNull String myText;

  private ToolVersion(@NotNull Version versionNumber, @NotNull String text) {
    this.versionNumber = versionNumber;
    myText = text;
  }

  /**
   * Group 1 of the pattern's first match is the dotted version; missing components are 0, and no match gives 0.0.0.
   */
  public static @NotNull ToolVersion parse(@NotNull String text, @NotNull Pattern pattern) {
    Matcher matcher = pattern.matcher(text);
    String version = matcher.find() ? matcher.group(1) : "";
    String[] parts = version.split("\\.");
    int[] numbers = new int[3];
    for (int i = 0; i < numbers.length && i < parts.length; i++) {
      numbers[i] = StringUtil.parseInt(parts[i], 0);
    }
    return new ToolVersion(new Version(numbers[0], numbers[1], numbers[2]), version);
  }

  @Override
  public String toString() {
    return myText;
  }
}
