package com.jetbrains.cidr.system;

/**
 * Remote deployment support (declared only; it is built with the remote-host work).
 */
public final class RemoteDeploymentHelper {
  public static boolean isRemoteDeploymentServiceAvailable() {
    throw new UnsupportedOperationException();
  }
}
