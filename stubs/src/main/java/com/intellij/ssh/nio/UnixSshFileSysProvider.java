// Stand-in for the SSH support's file system provider (declared only; behaviour comes with the remote-host work).
package com.intellij.ssh.nio;

import java.nio.file.Path;

public final class UnixSshFileSysProvider {
  public static boolean isRemotePath(Path path) {
    throw new UnsupportedOperationException();
  }
}
