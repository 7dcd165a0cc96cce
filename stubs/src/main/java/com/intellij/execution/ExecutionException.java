// Stand-in for the IDE platform's ExecutionException: a process could not be run.
package com.intellij.execution;

import java.io.IOException;

public class ExecutionException extends Exception {
  public ExecutionException(String message) {
    super(message);
  }

  public ExecutionException(Throwable cause) {
    super(cause);
  }

  public IOException toIOException() {
    Throwable cause = getCause();
    return cause instanceof IOException io ? io : new IOException(this);
  }
}
