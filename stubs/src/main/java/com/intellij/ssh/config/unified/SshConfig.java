// Stand-in for the SSH support's SshConfig: a named SSH configuration (id, host and port).
package com.intellij.ssh.config.unified;

import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteCredentialsHolder;

public class SshConfig {
  private final String id;
  private final String host;
  private final int port;

  public SshConfig(String id, String host, int port) {
    this.id = id;
    this.host = host;
    this.port = port;
  }

  public String getId() {
    return id;
  }

  public RemoteCredentials copyToCredentials() {
    return new RemoteCredentialsHolder(host, port);
  }
}
