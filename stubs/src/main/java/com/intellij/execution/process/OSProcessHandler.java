// Stand-in for the IDE platform's OSProcessHandler: runs a command line as a local process.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;

public class OSProcessHandler extends BaseProcessHandler<Process> {
  public OSProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
    super(commandLine.createProcess(), commandLine.getCommandLineString(), commandLine.getCharset());
  }
}
