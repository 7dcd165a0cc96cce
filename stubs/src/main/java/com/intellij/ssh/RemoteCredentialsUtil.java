// Stand-in for the SSH support's RemoteCredentialsUtil: connects only to this machine, refusing other hosts without a connection.
package com.intellij.ssh;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.remote.RemoteCredentials;

public final class RemoteCredentialsUtil {
  /**
   * Project, indicator and allowDialogs are ignored and no connection opens; processBuilder
   * ignores its builder too.
   */
  public static ConnectionBuilder connectionBuilder(RemoteCredentials credentials, Project project, ProgressIndicator indicator,
                                                    boolean allowDialogs) {
    if (!credentials.getHost().matches("localhost|127(\\.\\d{1,3}){3}|::1|\\[::1]")) {
      throw new SshException("Cannot connect to " + credentials.getHost() + ": only this machine can be reached");
    }
    return new ConnectionBuilder();
  }

  public static ExecBuilder processBuilder(ConnectionBuilder builder, GeneralCommandLine commandLine) {
    return new ExecBuilder(commandLine);
  }
}
