// Stand-in for the IDE platform's ColoredRemoteProcessHandler: a remote process handler for colored output.
package com.intellij.remote;

import java.nio.charset.Charset;

public class ColoredRemoteProcessHandler<T extends RemoteProcess> extends BaseRemoteProcessHandler<T> {
  public ColoredRemoteProcessHandler(T process, String commandLine, Charset charset) {
    super(process, commandLine, charset);
  }
}
