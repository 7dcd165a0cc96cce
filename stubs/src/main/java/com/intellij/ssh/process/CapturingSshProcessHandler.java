// Stand-in for the SSH support's CapturingSshProcessHandler: reads an SSH process's output.
package com.intellij.ssh.process;

import com.intellij.execution.process.BaseProcessHandler;

import java.nio.charset.Charset;

public class CapturingSshProcessHandler extends BaseProcessHandler<SshProcess<?>> {
  public CapturingSshProcessHandler(SshProcess<?> process, Charset charset, String commandLine) {
    super(process, commandLine, charset);
  }
}
