// Stand-in for the SSH support's RSyncUtil: whether the local rsync (the "rsync.executable" property, else rsync on PATH) is there.
package com.intellij.ssh;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public final class RSyncUtil {
  public static boolean checkRsyncInstalled() {
    String rsync = System.getProperty("rsync.executable", "rsync");
    Stream<Path> candidates = rsync.contains("/") ? Stream.of(Path.of(rsync))
      : Stream.of(System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)).map(dir -> Path.of(dir, rsync));
    return candidates.anyMatch(Files::isExecutable);
  }
}
