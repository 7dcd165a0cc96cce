// Stand-in for the SSH support's ConnectionBuilder (declared only; its behaviour comes with the remote-host work).
package com.intellij.ssh;

import java.util.concurrent.TimeUnit;

public class ConnectionBuilder {
  public ConnectionBuilder withConnectionTimeout(long timeout, TimeUnit unit) {
    throw new UnsupportedOperationException();
  }

  public boolean checkCanAuthenticate(boolean allowDialogs) {
    throw new UnsupportedOperationException();
  }
}
