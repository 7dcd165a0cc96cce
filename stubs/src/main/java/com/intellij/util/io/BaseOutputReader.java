// Stand-in for the IDE platform's BaseOutputReader: how a process handler reads output.
package com.intellij.util.io;

public class BaseOutputReader {
  public static class Options {
    /** Whether output comes from a terminal-emulating process. */
    public boolean terminal;

    public static Options forTerminalPtyProcess() {
      Options options = new Options();
      options.terminal = true;
      return options;
    }
  }
}
