package com.jetbrains.cidr;

import com.intellij.openapi.application.PathManager;
import com.intellij.util.system.OS;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Where the files bundled with the IDE are: under its bin folder when installed, under the home folder's
 * development folders when run from sources.
 */
public final class CidrPathManager {
  /**
   * For example "linux/x64/bin" for "bin" on 64-bit Linux.
   */
  public static @NotNull String getPlatformRelativePath(@NotNull String path, boolean withArch) {
    String os = OS.CURRENT == OS.Windows ? "win" : OS.CURRENT == OS.macOS ? "mac" : "linux";
    String arch = System.getProperty("os.arch").matches("aarch64|arm64") ? "aarch64" : "x64";
    return os + "/" + (withArch ? arch + "/" : "") + path;
  }

  /** The last flag is set by no caller and changes nothing. */
  public static @NotNull String getPlatformRelativePath(@NotNull String path, boolean withArch, boolean unused) {
    return getPlatformRelativePath(path, withArch);
  }

  /**
   * The installed path unless only the development folder has checkDir; missing files give the installed path.
   */
  public static @NotNull Path getBinPath(@NotNull Class<?> anchor, @NotNull String devRelativeDir, @NotNull String relativePath,
                                         @NotNull String checkDir) {
    Path dev = Path.of(PathManager.getHomePath(), devRelativeDir);
    boolean installed = Files.exists(Path.of(PathManager.getBinPath(), checkDir)) || !Files.exists(dev.resolve(checkDir));
    return (installed ? Path.of(PathManager.getBinPath()) : dev).resolve(relativePath);
  }

  /** The installed path unless only the development folder has the file. */
  public static @NotNull Path getBinPath(@NotNull Class<?> anchor, @NotNull String devRelativeDir, @NotNull String relativePath) {
    return getBinPath(anchor, devRelativeDir, relativePath, relativePath);
  }

  public static @NotNull Path getDocsPath(@NotNull Class<?> anchor, @NotNull String devRelativeDir, @NotNull String relativePath) {
    Path installed = Path.of(PathManager.getBinPath(), relativePath);
    return Files.exists(installed) ? installed : Path.of(PathManager.getHomePath(), devRelativeDir);
  }
}
