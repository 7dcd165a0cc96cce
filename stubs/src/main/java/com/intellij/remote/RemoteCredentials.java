// Stand-in for the IDE platform's RemoteCredentials: how to reach a remote host.
package com.intellij.remote;

public interface RemoteCredentials {
  String getHost();

  int getPort();
}
