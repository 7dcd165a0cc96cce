/*
 * Holds the configured toolchains in one process-wide instance whose list is replaced as a whole.
 * setToolchains stores an unmodifiable copy in a volatile field, so a reader always gets a
 * complete list that it cannot change. Toolchain itself is mutable, and its equality covers its
 * name, its tool set kind and its three custom paths, so an edited copy can be compared with the
 * saved one to tell whether anything differs.
 */
package com.jetbrains.cidr.cpp.toolchains;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The configured toolchains, in order; the first one is the default. At first there is one local toolchain.
 */
public final class CPPToolchains {
  private static final CPPToolchains ourInstance = new CPPToolchains();

  /**
   * Starts with one toolchain named Default, of SYSTEM kind and with no custom paths.
   */
  private volatile List<Toolchain> myToolchains = List.of(new Toolchain(Toolchain.getDefault()));

  public static @NotNull CPPToolchains getInstance() {
    return ourInstance;
  }

  public @NotNull List<Toolchain> getToolchains() {
    return myToolchains;
  }

  public void setToolchains(@NotNull List<Toolchain> toolchains) {
    // List.copyOf rejects null elements and keeps later changes to the caller's list out, but the
    // Toolchain objects themselves are shared and not copied.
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

    public void setName(@NotNull String name) {
      myName = name;
    }

    public @NotNull Toolchain copy() {
      Toolchain copy = new Toolchain(myName);
      // The tool set reference is shared between the original and the copy; every other field is a
      // string.
      copy.myToolSet = myToolSet;
      copy.myCustomCMakePath = myCustomCMakePath;
      copy.myCustomCCompilerPath = myCustomCCompilerPath;
      copy.myCustomCXXCompilerPath = myCustomCXXCompilerPath;
      return copy;
    }

    @Override
    public boolean equals(Object o) {
      // Tool sets are compared by kind rather than by identity, so two toolchains holding separate
      // CPPToolSet objects of the same kind can be equal.
      return o instanceof Toolchain t && myName.equals(t.myName) && myToolSet.getKind() == t.myToolSet.getKind() &&
             Objects.equals(myCustomCMakePath, t.myCustomCMakePath) && Objects.equals(myCustomCCompilerPath, t.myCustomCCompilerPath) &&
             Objects.equals(myCustomCXXCompilerPath, t.myCustomCXXCompilerPath);
    }

    @Override
    public int hashCode() {
      // Hashes exactly the fields that equals compares, so toolchains that are equal hash alike.
      return Objects.hash(myName, myToolSet.getKind(), myCustomCMakePath, myCustomCCompilerPath, myCustomCXXCompilerPath);
    }

    @Override
    public String toString() {
      // Lists show a toolchain by this text, so it always shows the current name.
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
