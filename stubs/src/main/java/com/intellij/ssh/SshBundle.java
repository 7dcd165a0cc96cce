// Stand-in for the SSH support's message bundle (declared only; its texts come with the remote-host work).
package com.intellij.ssh;

public final class SshBundle {
  public static String message(String key, Object... params) {
    throw new UnsupportedOperationException();
  }
}
