// Stand-in for the SSH support's command builder (declared only; its behaviour comes with the remote-host work).
package com.intellij.ssh;

import com.intellij.ssh.process.SshExecProcess;

public class ExecBuilder {
  public ExecBuilder withAllocatePty(boolean pty) {
    throw new UnsupportedOperationException();
  }

  public ExecBuilder withSudo(SudoPasswordProvider sudo) {
    throw new UnsupportedOperationException();
  }

  public ExecBuilder withChangeDir(boolean changeDir) {
    throw new UnsupportedOperationException();
  }

  public SshExecProcess start() {
    throw new UnsupportedOperationException();
  }
}
