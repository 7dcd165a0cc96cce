// Stand-in for the SSH support's command builder: sends the command line as an SSH client does, to a shell on this machine.
package com.intellij.ssh;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.ssh.process.SshExecProcess;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExecBuilder {
  private final GeneralCommandLine commandLine;
  private boolean pty;
  private boolean sudo;
  private boolean changeDir;

  ExecBuilder(GeneralCommandLine commandLine) {
    this.commandLine = commandLine;
  }

  public ExecBuilder withAllocatePty(boolean pty) {
    this.pty = pty;
    return this;
  }

  public ExecBuilder withSudo(SudoPasswordProvider sudo) {
    this.sudo = sudo != null;
    return this;
  }

  public ExecBuilder withChangeDir(boolean changeDir) {
    this.changeDir = changeDir;
    return this;
  }

  public SshExecProcess start() {
    List<String> words = new ArrayList<>(commandLine.getParametersList());
    words.add(0, commandLine.getExePath());
    StringBuilder command = new StringBuilder();
    for (String word : words) command.append(command.length() == 0 ? "" : " ").append(Ssh.escape(commandLine, word));
    if (commandLine.getInputFile() != null) command.append(" < ").append(Ssh.quote(commandLine.getInputFile().getPath()));
    if (changeDir && commandLine.getWorkingDirectory() != null) {
      command.insert(0, "cd " + Ssh.quote(commandLine.getWorkingDirectory().toString()) + " && ");
    }
    String remote = command.toString();
    // The user who is already root needs no sudo; otherwise sudo must not ask, as no one is there to answer.
    if (sudo && !"root".equals(System.getProperty("user.name"))) remote = "sudo -n sh -c " + Ssh.quote(remote);
    List<String> local = pty ? List.of("script", "-qec", remote, "/dev/null") : List.of("/bin/sh", "-c", remote);
    try {
      return new SshExecProcess(new ProcessBuilder(local).start());
    }
    catch (IOException e) {
      throw new SshException("Cannot start " + remote, e);
    }
  }
}
