// Stand-in for the IDE platform's RunContentExecutor: runs a process in a console; here the console is standard output.
package com.intellij.execution;

import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

public class RunContentExecutor {
  private final ProcessHandler handler;
  private String title = "Run";

  public RunContentExecutor(Project project, ProcessHandler handler) {
    this.handler = handler;
  }

  public RunContentExecutor withTitle(String title) {
    this.title = title;
    return this;
  }

  /** Shows the console under its title and starts the process. */
  public void run() {
    System.out.println("[" + title + "]");
    handler.addProcessListener(new ProcessListener() {
      @Override
      public void onTextAvailable(ProcessEvent event, Key<?> outputType) {
        System.out.print(event.getText());
      }
    });
    handler.startNotify();
  }
}
