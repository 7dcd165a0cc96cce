// Stand-in for the IDE platform's BaseProcessHandler: reads a process's output streams and waits for its end.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;
import com.intellij.util.io.BaseOutputReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class BaseProcessHandler<T extends Process> extends ProcessHandler {
  protected final T myProcess;
  private final Charset charset;

  protected BaseProcessHandler(T process, String commandLine, Charset charset) {
    myProcess = process;
    this.charset = charset == null ? StandardCharsets.UTF_8 : charset;
  }

  public T getProcess() {
    return myProcess;
  }

  protected BaseOutputReader.Options readerOptions() {
    return new BaseOutputReader.Options();
  }

  @Override
  public void startNotify() {
    Thread out = read(myProcess.getInputStream(), ProcessOutputTypes.STDOUT);
    Thread err = read(myProcess.getErrorStream(), ProcessOutputTypes.STDERR);
    Thread waiter = new Thread(() -> {
      try {
        int code = myProcess.waitFor();
        out.join();
        err.join();
        notifyProcessTerminated(code);
      }
      catch (InterruptedException ignored) {
      }
    }, "process waiter");
    waiter.setDaemon(true);
    waiter.start();
  }

  /** A terminal reader passes the text as it comes; others end lines with a bare LF, also when a terminal sent CR LF. */
  private Thread read(InputStream stream, Key<?> type) {
    boolean terminal = readerOptions().terminal;
    Thread thread = new Thread(() -> {
      char[] buffer = new char[8192];
      try (Reader reader = new InputStreamReader(stream, charset)) {
        for (int n; (n = reader.read(buffer)) > 0; ) {
          String text = new String(buffer, 0, n);
          notifyTextAvailable(terminal ? text : text.replace("\r\n", "\n"), type);
        }
      }
      catch (IOException ignored) {
      }
    }, "process reader");
    thread.setDaemon(true);
    thread.start();
    return thread;
  }

  /** Ends the process and all it started. */
  @Override
  public void destroyProcess() {
    myProcess.descendants().forEach(ProcessHandle::destroyForcibly);
    myProcess.destroyForcibly();
  }
}
