// Stand-in for the SSH support's ConnectionBuilder: a connection to this machine, as if reached over loopback.
package com.intellij.ssh;

import java.util.concurrent.TimeUnit;

public class ConnectionBuilder {
  /** A loopback connection is made at once, so there is nothing to wait for. */
  public ConnectionBuilder withConnectionTimeout(long timeout, TimeUnit unit) {
    return this;
  }

  /** Only credentials for this machine make a builder, and this machine lets its own user in. */
  public boolean checkCanAuthenticate(boolean allowDialogs) {
    return true;
  }
}
