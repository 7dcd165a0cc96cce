// Stand-in for the IDE platform's ProcessHandler: tells its listeners of a running process's output and end.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class ProcessHandler {
  private final List<ProcessListener> listeners = new CopyOnWriteArrayList<>();
  private final CountDownLatch terminated = new CountDownLatch(1);
  private volatile Integer exitCode;

  public void addProcessListener(ProcessListener listener) {
    listeners.add(listener);
  }

  public abstract void startNotify();

  public abstract void destroyProcess();

  protected void notifyTextAvailable(String text, Key<?> outputType) {
    for (ProcessListener l : listeners) l.onTextAvailable(new ProcessEvent(text, 0), outputType);
  }

  protected void notifyProcessTerminated(int exitCode) {
    this.exitCode = exitCode;
    for (ProcessListener l : listeners) l.processTerminated(new ProcessEvent(null, exitCode));
    terminated.countDown();
  }

  /** Waits at most the given milliseconds; true when the process has ended. */
  public boolean waitFor(long timeoutMillis) {
    try {
      return terminated.await(timeoutMillis, TimeUnit.MILLISECONDS);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }

  public Integer getExitCode() {
    return exitCode;
  }
}
