// Stand-in for the IDE platform's RemoteCredentialsHolder: a host and port to reach.
package com.intellij.remote;

public class RemoteCredentialsHolder implements RemoteCredentials {
  private final String host;
  private final int port;

  public RemoteCredentialsHolder(String host, int port) {
    this.host = host;
    this.port = port;
  }

  @Override
  public String getHost() {
    return host;
  }

  @Override
  public int getPort() {
    return port;
  }
}
