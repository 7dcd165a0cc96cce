// Stand-in for the IDE platform's CodeStyleSettingsListener.
package com.intellij.psi.codeStyle;

public interface CodeStyleSettingsListener {
  void codeStyleSettingsChanged(CodeStyleSettingsChangeEvent event);
}
