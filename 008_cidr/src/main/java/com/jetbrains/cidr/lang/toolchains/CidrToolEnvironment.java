package com.jetbrains.cidr.lang.toolchains;

import com.intellij.execution.configurations.GeneralCommandLine;

import org.jetbrains.annotations.NotNull;

/**
 * The environment tools of a toolchain run in.
 */
public interface CidrToolEnvironment {
  enum PrepareFor {BUILD}

  /**
   * Sets up the command line to run in this environment; preparing twice changes nothing more.
   */
  void prepare(@NotNull GeneralCommandLine commandLine, @NotNull PrepareFor prepareFor);
}
