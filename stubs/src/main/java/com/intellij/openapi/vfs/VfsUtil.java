// Stand-in for the IDE platform's VfsUtil.
package com.intellij.openapi.vfs;

import java.io.File;

public class VfsUtil extends VfsUtilCore {
  /** The host's files are read from the disk each time, so there is nothing to refresh. */
  public static VirtualFile findFileByIoFile(File file, boolean refreshIfNeeded) {
    return LocalFileSystem.getInstance().findFileByPath(file.getPath());
  }
}
