package com.jetbrains.cidr.system;

import com.intellij.remote.RemoteCredentials;

import org.jetbrains.annotations.NotNull;

/**
 * A remote machine reached with credentials.
 */
public interface AuthenticatedHost extends HostMachine {
  @NotNull RemoteCredentials getCredentials();
}
