// Stand-in for the IDE platform's LocalFileSystem: virtual files over the local disk.
package com.intellij.openapi.vfs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public class LocalFileSystem {
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();

  public static LocalFileSystem getInstance() {
    return INSTANCE;
  }

  public VirtualFile findFileByPath(String path) {
    if (path.isEmpty()) return null;
    Path file = Path.of(path).toAbsolutePath().normalize();
    return Files.exists(file) ? new LocalFile(file) : null;
  }

  /**
   * Each lookup makes a new object, and equals compares paths, while the platform keeps one
   * VirtualFile per file, so identity checks that hold there fail here.
   */
  private static final class LocalFile extends VirtualFile {
    private final Path path;

    LocalFile(Path path) {
      this.path = path;
    }

    @Override
    public String getName() {
      return path.getFileName() == null ? "/" : path.getFileName().toString();
    }

    @Override
    public String getPath() {
      return path.toString();
    }

    @Override
    public VirtualFile getParent() {
      return path.getParent() == null ? null : new LocalFile(path.getParent());
    }

    @Override
    public VirtualFile[] getChildren() {
      try (Stream<Path> children = Files.list(path)) {
        return children.sorted().map(LocalFile::new).toArray(VirtualFile[]::new);
      }
      catch (IOException e) {
        return new VirtualFile[0];
      }
    }

    @Override
    public VirtualFile findChild(String name) {
      Path child = path.resolve(name);
      return Files.exists(child) ? new LocalFile(child) : null;
    }

    @Override
    public boolean exists() {
      return Files.exists(path);
    }

    @Override
    public boolean isDirectory() {
      return Files.isDirectory(path);
    }

    @Override
    public InputStream getInputStream() throws IOException {
      return Files.newInputStream(path);
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof LocalFile other && other.path.equals(path);
    }

    @Override
    public int hashCode() {
      return path.hashCode();
    }
  }
}
