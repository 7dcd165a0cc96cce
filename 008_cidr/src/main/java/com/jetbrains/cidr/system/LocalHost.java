/*
 * Runs commands on the local machine. runProcess wraps the command line in an OSProcessHandler and
 * lets CidrRunProcessUtil drive it with the given indicator and timeout. getOs reports the current
 * OS.
 */
package com.jetbrains.cidr.system;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.util.system.OS;
import com.jetbrains.cidr.execution.CidrRunProcessUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The machine the IDE runs on.
 */
public final class LocalHost implements HostMachine {
  /**
   * One shared instance serves every caller; the class holds no state.
   */
  public static final LocalHost INSTANCE = new LocalHost();

  @Override
  public @NotNull ProcessOutput runProcess(@NotNull GeneralCommandLine commandLine, @Nullable ProgressIndicator indicator, int timeoutMs)
    throws ExecutionException {
    return CidrRunProcessUtil.runProcess(new OSProcessHandler(commandLine), indicator, timeoutMs);
  }

  @Override
  public @NotNull OS getOs() {
    return OS.CURRENT;
  }
}
