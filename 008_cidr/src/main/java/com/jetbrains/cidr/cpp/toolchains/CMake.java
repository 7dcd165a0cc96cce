/*
 * Deprecated subclass that only forwards its executable and environment to CMakeExecutableTool's
 * constructor.
 */
package com.jetbrains.cidr.cpp.toolchains;

import java.io.File;

import org.jetbrains.annotations.NotNull;

@Deprecated(forRemoval = true)
public class CMake extends CMakeExecutableTool {
  public CMake(@NotNull File executable, @NotNull CPPEnvironment env) {
    super(executable, env);
  }
}
