// Stand-in for the SSH support's SshConfig (declared only; behaviour comes with the remote-host work).
package com.intellij.ssh.config.unified;

import com.intellij.remote.RemoteCredentials;

public class SshConfig {
  public String getId() {
    throw new UnsupportedOperationException();
  }

  public RemoteCredentials copyToCredentials() {
    throw new UnsupportedOperationException();
  }
}
