/*
 * Runs tool processes to completion with support for cancellation and a timeout. runProcess
 * attaches its output listener before starting the handler so that no early text is lost, then
 * polls every 100 ms. On cancellation or timeout it marks the output, ends the process and waits
 * up to one more second for it to exit.
 */
package com.jetbrains.cidr.execution;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.BaseProcessHandler;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.Key;
import com.intellij.util.system.OS;

import java.time.Duration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CidrRunProcessUtil {
  public static @Nullable ProgressIndicator getProgressIndicator() {
    return ProgressManager.getInstance().getProgressIndicator();
  }

  public static @NotNull Duration getReadVersionTimeout(@NotNull OS os) {
    return Duration.ofSeconds(os == OS.Windows ? 30 : 10);
  }

  /**
   * Starts the handler and collects its output until the process ends, the indicator is cancelled or the timeout
   * (milliseconds; 0 or less for none) passes; the last two end the process.
   */
  public static @NotNull ProcessOutput runProcess(@NotNull BaseProcessHandler<?> handler, @Nullable ProgressIndicator indicator, int timeoutMs)
    throws ExecutionException {
    ProcessOutput output = new ProcessOutput();
    handler.addProcessListener(new ProcessListener() {
      @Override
      public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key<?> outputType) {
        // Output events can come from other threads, so appends are serialized on the output
        // object.
        synchronized (output) {
          if (outputType == ProcessOutputTypes.STDERR) output.appendStderr(event.getText());
          else output.appendStdout(event.getText());
        }
      }
    });
    handler.startNotify();
    // With timeoutMs at 0 or below the deadline is never checked: 0 sets the deadline to now, but
    // the timeoutMs > 0 test skips it.
    long deadline = System.currentTimeMillis() + timeoutMs;
    // waitFor(100) returns true once the process has ended, so a normal exit leaves the loop
    // without destroying anything.
    while (!handler.waitFor(100)) {
      if (indicator != null && indicator.isCanceled()) {
        output.setCancelled();
      }
      else if (timeoutMs > 0 && System.currentTimeMillis() >= deadline) {
        output.setTimeout();
      }
      else {
        continue;
      }
      handler.destroyProcess();
      // Gives the destroyed process up to one second to exit so that its exit code can be read.
      handler.waitFor(1000);
      break;
    }
    // The exit code is null while the process is still running, for example one second after
    // destroy, and then none is set.
    Integer exitCode = handler.getExitCode();
    if (exitCode != null) output.setExitCode(exitCode);
    return output;
  }
}
