// Stand-in for the IDE platform's VirtualFile: a file or folder of the virtual file system.
package com.intellij.openapi.vfs;

import com.intellij.util.PathUtil;

import java.io.IOException;
import java.io.InputStream;

public abstract class VirtualFile {
  public abstract String getName();

  public abstract String getPath();

  public abstract VirtualFile getParent();

  public abstract VirtualFile[] getChildren();

  public abstract VirtualFile findChild(String name);

  public abstract boolean exists();

  public abstract boolean isDirectory();

  public abstract InputStream getInputStream() throws IOException;

  public String getExtension() {
    return PathUtil.getFileExtension(getName());
  }

  /** Follows the path's parts from this file; ".." goes to the parent. */
  public VirtualFile findFileByRelativePath(String relativePath) {
    VirtualFile file = this;
    for (String part : relativePath.split("/")) {
      if (file == null) return null;
      if (part.equals("..")) file = file.getParent();
      else if (!part.isEmpty() && !part.equals(".")) file = file.findChild(part);
    }
    return file;
  }

  @Override
  public String toString() {
    return getPath();
  }
}
