// Stand-in for the SSH support's SshConfigManager: the SSH configurations the application has stored.
package com.intellij.ssh.config.unified;

import com.intellij.openapi.project.Project;
import com.intellij.ssh.ui.unified.SshUiData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SshConfigManager {
  private static final SshConfigManager instance = new SshConfigManager();
  private final List<SshConfig> configs = new CopyOnWriteArrayList<>();

  /** The application-wide configurations; project ones are not kept apart here. */
  public static SshConfigManager getInstance(Project project) {
    return instance;
  }

  public List<SshConfig> getConfigs() {
    return configs;
  }

  public SshUiData findCurrentDataById(String id) {
    return configs.stream().filter(c -> c.getId().equals(id)).findFirst().map(SshUiData::create).orElse(null);
  }
}
