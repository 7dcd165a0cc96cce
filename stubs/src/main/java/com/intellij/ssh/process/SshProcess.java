// Stand-in for the SSH support's SshProcess: a process run over SSH.
package com.intellij.ssh.process;

import com.intellij.remote.RemoteProcess;

public abstract class SshProcess<T> extends RemoteProcess {
}
