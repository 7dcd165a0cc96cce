// Stand-in for the SSH support's SshUiData: the editable data of an SSH configuration.
package com.intellij.ssh.ui.unified;

import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteCredentialsHolder;
import com.intellij.ssh.config.unified.SshConfig;

public class SshUiData extends RemoteCredentialsHolder {
  private SshUiData(RemoteCredentials credentials) {
    super(credentials.getHost(), credentials.getPort());
  }

  public static SshUiData create(SshConfig config) {
    return new SshUiData(config.copyToCredentials());
  }

  public RemoteCredentials copyToCredentials() {
    return new RemoteCredentialsHolder(getHost(), getPort());
  }
}
