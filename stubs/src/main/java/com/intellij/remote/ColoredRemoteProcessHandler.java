// Stand-in for the IDE platform's ColoredRemoteProcessHandler: a remote process handler that takes the colour codes out of the text.
package com.intellij.remote;

import com.intellij.openapi.util.Key;

import java.nio.charset.Charset;

public class ColoredRemoteProcessHandler<T extends RemoteProcess> extends BaseRemoteProcessHandler<T> {
  public ColoredRemoteProcessHandler(T process, String commandLine, Charset charset) {
    super(process, commandLine, charset);
  }

  @Override
  protected void notifyTextAvailable(String text, Key<?> outputType) {
    super.notifyTextAvailable(text.replaceAll("\u001B\\[[\\d;]*m", ""), outputType);
  }
}
