// Stand-in for the SSH support's SshExecProcess: a command run over SSH (declared only; behaviour comes with the remote-host work).
package com.intellij.ssh.process;

public abstract class SshExecProcess extends SshProcess<Object> {
}
