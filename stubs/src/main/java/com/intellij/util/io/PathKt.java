// Stand-in for the IDE platform's path extension functions.
package com.intellij.util.io;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class PathKt {
  /** Replaces the file's content (UTF-8), creating parent folders. */
  public static Path write(Path file, String text) throws IOException {
    Files.createDirectories(file.toAbsolutePath().getParent());
    return Files.writeString(file, text, StandardCharsets.UTF_8);
  }
}
