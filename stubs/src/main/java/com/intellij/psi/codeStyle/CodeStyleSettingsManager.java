// Stand-in for the IDE platform's CodeStyleSettingsManager: counts the code style changes it announces.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SimpleModificationTracker;

public class CodeStyleSettingsManager extends SimpleModificationTracker {
  public static CodeStyleSettingsManager getInstance(Project project) {
    return project.getService(CodeStyleSettingsManager.class);
  }

  public void fireCodeStyleSettingsChanged() {
    incModificationCount();
  }
}
