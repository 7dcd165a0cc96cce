// Stand-in for the IDE platform's EditorImpl; the stand-in editor has no settings to read again.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Editor;

public abstract class EditorImpl implements Editor {
  public void reinitSettings() {
  }
}
