// Stand-in for the SSH support's file system provider: tells paths on an SSH file system from local ones.
package com.intellij.ssh.nio;

import java.nio.file.Path;

public final class UnixSshFileSysProvider {
  public static boolean isRemotePath(Path path) {
    return "ssh".equals(path.getFileSystem().provider().getScheme());
  }
}
