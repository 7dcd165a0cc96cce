// Stand-in for the IDE platform's ProcessOutputTypes: the output streams of a process.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public interface ProcessOutputTypes {
  Key<?> STDOUT = new Key<>("stdout");
  Key<?> STDERR = new Key<>("stderr");
}
