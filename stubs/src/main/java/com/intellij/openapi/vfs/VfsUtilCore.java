// Stand-in for the IDE platform's VfsUtilCore.
package com.intellij.openapi.vfs;

import java.io.File;

public class VfsUtilCore {
  public static File virtualToIoFile(VirtualFile file) {
    return new File(file.getPath());
  }
}
