// Stand-in for the IDE platform's ExternalSystemUiAware: names, icons and file chooser of an external system.
package com.intellij.openapi.externalSystem;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;

import javax.swing.Icon;

public interface ExternalSystemUiAware {
  String getProjectRepresentationName(String targetProjectPath, String rootProjectPath);

  FileChooserDescriptor getExternalProjectConfigDescriptor();

  Icon getProjectIcon();

  Icon getTaskIcon();
}
