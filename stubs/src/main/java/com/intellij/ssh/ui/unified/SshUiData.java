// Stand-in for the SSH support's SshUiData (declared only; behaviour comes with the remote-host work).
package com.intellij.ssh.ui.unified;

import com.intellij.remote.RemoteCredentials;
import com.intellij.ssh.config.unified.SshConfig;

public abstract class SshUiData implements RemoteCredentials {
  public static SshUiData create(SshConfig config) {
    throw new UnsupportedOperationException();
  }

  public RemoteCredentials copyToCredentials() {
    throw new UnsupportedOperationException();
  }
}
