// Stand-in for the script-playback plug-in's CommandProvider: the script commands a plug-in adds, by prefix.
package com.jetbrains.performancePlugin;

import java.util.Map;

public interface CommandProvider {
  Map<String, CreateCommand> getCommands();
}
