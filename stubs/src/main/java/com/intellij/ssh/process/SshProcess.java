// Stand-in for the SSH support's SshProcess: a process run over SSH (declared only; behaviour comes with the remote-host work).
package com.intellij.ssh.process;

import com.intellij.remote.RemoteProcess;

public abstract class SshProcess<T> extends RemoteProcess {
}
