// Stand-in for the IDE platform's LineSeparator.
package com.intellij.util;

import java.nio.charset.StandardCharsets;

public enum LineSeparator {
  /**
   * The platform enum also has CRLF and CR.
   */
  LF("\n");

  private final String separator;

  LineSeparator(String separator) {
    this.separator = separator;
  }

  public byte[] getSeparatorBytes() {
    return separator.getBytes(StandardCharsets.UTF_8);
  }
}
