// Stand-in for the IDE platform's FileChooserDescriptor: which files a file chooser accepts.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.vfs.VirtualFile;

public class FileChooserDescriptor {
  private final boolean chooseFiles;
  private final boolean chooseFolders;

  /** Archives and multiple selection are not offered by this host. */
  public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars, boolean chooseJarsAsFiles,
                               boolean chooseJarContents, boolean chooseMultiple) {
    this.chooseFiles = chooseFiles;
    this.chooseFolders = chooseFolders;
  }

  @Deprecated
  public boolean isFileSelectable(VirtualFile file) {
    return file != null && (file.isDirectory() ? chooseFolders : chooseFiles);
  }
}
