package com.jetbrains.cidr.system;

import com.intellij.openapi.application.ApplicationManager;

/**
 * Remote deployment support, which the full remote mode needs.
 */
public final class RemoteDeploymentHelper {
  /**
   * True when a plug-in registers a remote deployment service.
   */
  public static boolean isRemoteDeploymentServiceAvailable() {
    return !ApplicationManager.getApplication().getExtensions("com.jetbrains.cidr.remoteDeploymentService").isEmpty();
  }
}
