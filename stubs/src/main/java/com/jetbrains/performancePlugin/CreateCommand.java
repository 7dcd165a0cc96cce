// Stand-in for the script-playback plug-in's CreateCommand: makes a command from its script line.
package com.jetbrains.performancePlugin;

import com.intellij.openapi.ui.playback.commands.AbstractCommand;

@FunctionalInterface
public interface CreateCommand {
  AbstractCommand getCommand(String text, int line);
}
