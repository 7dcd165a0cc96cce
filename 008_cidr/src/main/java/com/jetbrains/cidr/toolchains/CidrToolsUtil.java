/*
 * Judges and reports the outcome of tool commands. checkSuccess decides whether a run succeeded
 * and, on failure, logs the full report built by logInfo. extractError condenses a failed output
 * into one message, as RemoteHostUtil does when resolving symlinks. The class also holds the
 * default timeout, a guard against Windows, a runner interface and a Status value pairing a code
 * with a message.
 */
package com.jetbrains.cidr.toolchains;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.system.OS;

import org.jetbrains.annotations.NotNull;

public final class CidrToolsUtil {
  /**
   * In milliseconds, the unit HostMachine.runProcess takes, so 30 seconds.
   */
  public static final int DEFAULT_COMMAND_TIMEOUT = 30_000;

  /**
   * True when the command ended by itself with exit code 0; otherwise logs a warning with the command and its output.
   */
  public static boolean checkSuccess(@NotNull GeneralCommandLine commandLine, @NotNull ProcessOutput output, @NotNull Logger log) {
    // A timed-out or cancelled run fails even when its exit code reads 0.
    if (!output.isTimeout() && !output.isCancelled() && output.getExitCode() == 0) return true;
    log.warn(logInfo(commandLine, output));
    return false;
  }

  public static @NotNull String logInfo(@NotNull GeneralCommandLine commandLine, @NotNull ProcessOutput output) {
    // The report puts the command first, then the exit code with a timed-out mark, then stdout and
    // stderr on their own lines.
    return commandLine.getCommandLineString() + "\nexit code: " + output.getExitCode() + (output.isTimeout() ? " (timed out)" : "") +
           "\nstdout: " + output.getStdout() + "\nstderr: " + output.getStderr();
  }

  public static void assertUnixOnly(@NotNull OS os) throws ExecutionException {
    // Only Windows is rejected; every other OS passes.
    if (os == OS.Windows) throw new ExecutionException("Not supported on " + os);
  }

  /**
   * The error text of a failed command: its stderr, else its stdout, else how it ended.
   */
  public static @NotNull String extractError(@NotNull ProcessOutput output) {
    // Blank streams are skipped, so stderr holding only whitespace falls through to stdout.
    if (!output.getStderr().isBlank()) return output.getStderr().trim();
    if (!output.getStdout().isBlank()) return output.getStdout().trim();
    return output.isTimeout() ? "timed out" : "exit code " + output.getExitCode();
  }

  public interface CommandRunner {
    @NotNull ProcessOutput run(@NotNull GeneralCommandLine commandLine) throws ExecutionException;
  }

  public enum StatusCode {OK, WARNING, ERROR}

  public static final class Status {
    public final @NotNull StatusCode code;
    private final @NotNull String myMessage;

    public Status(@NotNull StatusCode code, @NotNull String message) {
      this.code = code;
      myMessage = message;
    }

    public static @NotNull Status error(@NotNull String message) {
      return new Status(StatusCode.ERROR, message);
    }

    @Override
    public String toString() {
      // Renders as, for example, ERROR: followed by the message.
      return code + ": " + myMessage;
    }
  }
}
