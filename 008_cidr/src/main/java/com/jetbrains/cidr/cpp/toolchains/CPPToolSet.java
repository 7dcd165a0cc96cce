/*
 * Holds the kind of a toolchain's compiler environment; each kind carries a default executable
 * extension.
 */
package com.jetbrains.cidr.cpp.toolchains;

import org.jetbrains.annotations.NotNull;

/**
 * The compiler environment of a toolchain.
 */
public class CPPToolSet {
  public enum Kind {
    /**
     * SYSTEM adds no extension, so cmake stays cmake, while each of the other three kinds adds
     * .exe, giving cmake.exe.
     */
    SYSTEM(""),
    MINGW(".exe"),
    CYGWIN(".exe"),
    MSVC(".exe");

    private final String myDefaultExecutableExtension;

    Kind(String defaultExecutableExtension) {
      myDefaultExecutableExtension = defaultExecutableExtension;
    }

    public @NotNull String getDefaultExecutableExtension() {
      return myDefaultExecutableExtension;
    }
  }

  private final @NotNull Kind myKind;

  public CPPToolSet(@NotNull Kind kind) {
    myKind = kind;
  }

  public @NotNull Kind getKind() {
    return myKind;
  }

  public boolean isMinGW() {
    return myKind == Kind.MINGW;
  }

  public boolean isCygwin() {
    return myKind == Kind.CYGWIN;
  }

  public boolean isMSVC() {
    return myKind == Kind.MSVC;
  }
}
