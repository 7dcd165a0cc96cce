// Stand-in for the SSH support's RemoteCredentialsUtil (declared only; behaviour comes with the remote-host work).
package com.intellij.ssh;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.remote.RemoteCredentials;

public final class RemoteCredentialsUtil {
  public static ConnectionBuilder connectionBuilder(RemoteCredentials credentials, Project project, ProgressIndicator indicator,
                                                    boolean allowDialogs) {
    throw new UnsupportedOperationException();
  }

  public static ExecBuilder processBuilder(ConnectionBuilder builder, GeneralCommandLine commandLine) {
    throw new UnsupportedOperationException();
  }
}
