// Stand-in for the IDE platform's CodeStyleSettingsManager: counts the code style changes it announces and tells its subscribers.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SimpleModificationTracker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CodeStyleSettingsManager extends SimpleModificationTracker {
  private final List<CodeStyleSettingsListener> listeners = new CopyOnWriteArrayList<>();

  public static CodeStyleSettingsManager getInstance(Project project) {
    return project.getService(CodeStyleSettingsManager.class);
  }

  public void fireCodeStyleSettingsChanged() {
    incModificationCount();
    // Each event here carries no data, while the platform's event also names the project and file.
    for (CodeStyleSettingsListener listener : listeners) listener.codeStyleSettingsChanged(new CodeStyleSettingsChangeEvent());
  }

  public void subscribe(CodeStyleSettingsListener listener) {
    listeners.add(listener);
  }
}
