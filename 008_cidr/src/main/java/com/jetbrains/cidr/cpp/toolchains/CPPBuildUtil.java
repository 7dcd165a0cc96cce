/*
 * Assembles the command line that runs a toolchain executable from its path, arguments,
 * environment and working directory. It also adds the environment settings used when a build runs.
 */
package com.jetbrains.cidr.cpp.toolchains;

import com.intellij.execution.configurations.GeneralCommandLine;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CPPBuildUtil {
  public static @NotNull GeneralCommandLine buildCommandLine(@NotNull CPPEnvironment environment,
                                                             @NotNull String exePath,
                                                             @Nullable File workingDir,
                                                             @NotNull List<String> arguments,
                                                             boolean passParentEnvironment,
                                                             @NotNull Map<String, String> environmentVariables,
                                                             boolean redirectErrorStream) {
    // Each argument is passed to the process as one parameter, with no shell splitting or quoting;
    // the given variables are added on top of the parent environment when that is passed.
    GeneralCommandLine commandLine = new GeneralCommandLine(exePath)
      .withParameters(arguments.toArray(String[]::new))
      .withParentEnvironment(passParentEnvironment)
      .withEnvironment(environmentVariables)
      .withRedirectErrorStream(redirectErrorStream);
    // A null working directory leaves the command line's default in place instead of setting one.
    return workingDir == null ? commandLine : commandLine.withWorkingDirectory(workingDir.toPath());
  }

  /**
   * Build output goes to the IDE rather than a terminal, so it is asked to come without colour codes.
   */
  public static void setAdditionalBuildEnvironment(@NotNull GeneralCommandLine commandLine) {
    // This writes into the command line's own environment map, so it has to run before the process
    // starts, and it replaces any value set earlier for the same key.
    commandLine.getEnvironment().put("CMAKE_COLOR_DIAGNOSTICS", "OFF");
  }
}
