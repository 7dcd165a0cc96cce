// Stand-in for the IDE platform's SettingsEditor: a Swing panel that edits settings of type S.
package com.intellij.openapi.options;

import javax.swing.JComponent;

public abstract class SettingsEditor<S> {
  private JComponent component;

  protected abstract void resetEditorFrom(S s);

  protected abstract void applyEditorTo(S s);

  protected abstract JComponent createEditor();

  public final JComponent getComponent() {
    if (component == null) component = createEditor();
    return component;
  }

  public final void resetFrom(S s) {
    getComponent();
    resetEditorFrom(s);
  }

  public final void applyTo(S s) {
    getComponent();
    applyEditorTo(s);
  }
}
