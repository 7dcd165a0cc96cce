// Stand-in for the IDE platform's SimpleModificationTracker: a counter of changes.
package com.intellij.openapi.util;

import java.util.concurrent.atomic.AtomicLong;

public class SimpleModificationTracker {
  private final AtomicLong count = new AtomicLong();

  public long getModificationCount() {
    return count.get();
  }

  public void incModificationCount() {
    count.incrementAndGet();
  }
}
