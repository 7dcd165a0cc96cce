// Stand-in for the IDE platform's FileChooser: asks the user for a file.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JFileChooser;
import java.util.function.BiFunction;

public final class FileChooser {
  /** The user's choice for a descriptor, starting at a file; a file dialog by default, set by headless runs. */
  public static BiFunction<FileChooserDescriptor, VirtualFile, VirtualFile> chooser = (descriptor, toSelect) -> {
    JFileChooser dialog = new JFileChooser(toSelect == null ? null : toSelect.getPath());
    dialog.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    if (dialog.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return null;
    return LocalFileSystem.getInstance().findFileByPath(dialog.getSelectedFile().getPath());
  };

  /** The chosen file if the descriptor accepts it, else null. */
  @SuppressWarnings("deprecation")
  public static VirtualFile chooseFile(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect) {
    VirtualFile file = chooser.apply(descriptor, toSelect);
    return descriptor.isFileSelectable(file) ? file : null;
  }
}
