// Stand-in for the SSH support's sudo password asked in a dialog (declared only; behaviour comes with the remote-host work).
package com.intellij.ssh;

import com.intellij.remote.RemoteCredentials;

public class DialogSshSudoPasswordStringProvider implements SudoPasswordProvider {
  public DialogSshSudoPasswordStringProvider(RemoteCredentials credentials) {
  }
}
