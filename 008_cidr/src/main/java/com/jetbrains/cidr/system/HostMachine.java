package com.jetbrains.cidr.system;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.util.system.OS;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The machine a toolchain's tools run on.
 */
public interface HostMachine {
  /**
   * Runs the command there and collects its output; a timeout of 0 or less means none.
   */
  @NotNull ProcessOutput runProcess(@NotNull GeneralCommandLine commandLine, @Nullable ProgressIndicator indicator, int timeoutMs)
    throws ExecutionException;

  default @NotNull ProcessOutput runProcess(@NotNull GeneralCommandLine commandLine, int timeoutMs) throws ExecutionException {
    return runProcess(commandLine, null, timeoutMs);
  }

  @NotNull OS getOs();
}
