// Stand-in for the IDE platform's VFileContentChangeEvent: a file's content changed.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileContentChangeEvent extends VFileEvent {
  public VFileContentChangeEvent(VirtualFile file) {
    super(file);
  }
}
