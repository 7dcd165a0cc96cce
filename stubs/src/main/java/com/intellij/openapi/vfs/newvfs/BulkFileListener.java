// Stand-in for the IDE platform's BulkFileListener.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.newvfs.events.VFileEvent;

import java.util.List;

public interface BulkFileListener {
  default void after(List<? extends VFileEvent> events) {
  }
}
