// Stand-in for the SSH support's RSyncUtil (declared only; behaviour comes with the remote-host work).
package com.intellij.ssh;

public final class RSyncUtil {
  public static boolean checkRsyncInstalled() {
    throw new UnsupportedOperationException();
  }
}
