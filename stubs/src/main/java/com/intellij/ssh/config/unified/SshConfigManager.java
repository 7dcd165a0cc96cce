// Stand-in for the SSH support's SshConfigManager (declared only; behaviour comes with the remote-host work).
package com.intellij.ssh.config.unified;

import com.intellij.openapi.project.Project;
import com.intellij.ssh.ui.unified.SshUiData;

public class SshConfigManager {
  public static SshConfigManager getInstance(Project project) {
    throw new UnsupportedOperationException();
  }

  public SshUiData findCurrentDataById(String id) {
    throw new UnsupportedOperationException();
  }
}
