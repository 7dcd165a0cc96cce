// Stand-in for the IDE platform's ProcessOutput: the collected output and the end state of a process.
package com.intellij.execution.process;

import com.intellij.openapi.diagnostic.Logger;

import java.util.List;

public class ProcessOutput {
  private final StringBuilder stdout = new StringBuilder();
  private final StringBuilder stderr = new StringBuilder();
  private int exitCode = -1;
  private boolean timeout;
  private boolean cancelled;

  public void appendStdout(String text) {
    stdout.append(text);
  }

  public void appendStderr(String text) {
    stderr.append(text);
  }

  public String getStdout() {
    return stdout.toString();
  }

  public String getStderr() {
    return stderr.toString();
  }

  public List<String> getStdoutLines() {
    return getStdout().lines().toList();
  }

  public int getExitCode() {
    return exitCode;
  }

  public void setExitCode(int exitCode) {
    this.exitCode = exitCode;
  }

  public boolean isTimeout() {
    return timeout;
  }

  public void setTimeout() {
    timeout = true;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public void setCancelled() {
    cancelled = true;
  }

  /** True when the process ended by itself with exit code 0; otherwise logs why not. */
  public boolean checkSuccess(Logger logger) {
    if (!timeout && !cancelled && exitCode == 0) return true;
    logger.info((timeout ? "Timed out" : cancelled ? "Cancelled" : "Exit code " + exitCode) + "; stderr: " + getStderr());
    return false;
  }
}
