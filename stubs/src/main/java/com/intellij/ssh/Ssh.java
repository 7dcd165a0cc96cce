// Stand-in for the SSH support's Ssh utilities: how command words are quoted for the remote shell.
package com.intellij.ssh;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.util.Key;

public final class Ssh {
  private static final Key<Boolean> DO_NOT_ESCAPE = Key.create("ssh.do.not.escape.args");

  /** Words without spaces or quotes (such as {@code >>} or plain paths) then reach the remote shell as they are. */
  public static void doNotEscapeArgs(GeneralCommandLine commandLine) {
    commandLine.putUserData(DO_NOT_ESCAPE, true);
  }

  static String escape(GeneralCommandLine commandLine, String word) {
    boolean raw = commandLine.getUserData(DO_NOT_ESCAPE) != null && !word.isEmpty() && !word.matches("(?s).*[\\s'\"].*");
    return raw ? word : quote(word);
  }

  static String quote(String word) {
    return "'" + word.replace("'", "'\\''") + "'";
  }
}
