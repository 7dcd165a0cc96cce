// Stand-in for the SSH support's Ssh utilities (declared only; behaviour comes with the remote-host work).
package com.intellij.ssh;

import com.intellij.execution.configurations.GeneralCommandLine;

public final class Ssh {
  public static void doNotEscapeArgs(GeneralCommandLine commandLine) {
    throw new UnsupportedOperationException();
  }
}
