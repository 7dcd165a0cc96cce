// Stand-in for the SSH support's sudo password asked in a dialog; the loopback stand-in runs sudo without asking.
package com.intellij.ssh;

import com.intellij.remote.RemoteCredentials;

public class DialogSshSudoPasswordStringProvider implements SudoPasswordProvider {
  public DialogSshSudoPasswordStringProvider(RemoteCredentials credentials) {
  }
}
