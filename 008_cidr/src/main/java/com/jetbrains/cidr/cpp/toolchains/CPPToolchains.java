package com.jetbrains.cidr.cpp.toolchains;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The configured toolchains, in order; the first one is the default. At first there is one local toolchain.
 */
public final class CPPToolchains {
  private static final CPPToolchains ourInstance = new CPPToolchains();

  private volatile List<Toolchain> myToolchains = List.of(new Toolchain(Toolchain.getDefault()));

  public static @NotNull CPPToolchains getInstance() {
    return ourInstance;
  }

  public @NotNull List<Toolchain> getToolchains() {
    return myToolchains;
  }

  public void setToolchains(@NotNull List<Toolchain> toolchains) {
    myToolchains = List.copyOf(toolchains);
  }

  public static class Toolchain {
    private @NotNull String myName;
    private @NotNull CPPToolSet myToolSet = new CPPToolSet(CPPToolSet.Kind.SYSTEM);
    private @Nullable String myCustomCMakePath;
    private @Nullable String myCustomCCompilerPath;
    private @Nullable String myCustomCXXCompilerPath;

    public Toolchain(@NotNull String name) {
      myName = name;
    }

    /**
     * The name of the toolchain made at first.
     */
    public static @NotNull String getDefault() {
      return "Default";
    }

    public @NotNull String getName() {
      return myName;
    }

    public @NotNull CPPToolSet getToolSet() {
      return myToolSet;
    }

    public void setToolSet(@NotNull CPPToolSet toolSet) {
      myToolSet = toolSet;
    }

    public @Nullable String getCustomCMakePath() {
      return myCustomCMakePath;
    }

    public void setCustomCMakePath(@Nullable String path) {
      myCustomCMakePath = path;
    }

    public @Nullable String getCustomCCompilerPath() {
      return myCustomCCompilerPath;
    }

    public void setCustomCCompilerPath(@Nullable String path) {
      myCustomCCompilerPath = path;
    }

    public @Nullable String getCustomCXXCompilerPath() {
      return myCustomCXXCompilerPath;
    }

    public void setCustomCXXCompilerPath(@Nullable String path) {
      myCustomCXXCompilerPath = path;
    }
  }
}
