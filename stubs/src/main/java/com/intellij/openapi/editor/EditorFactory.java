// Stand-in for the IDE platform's EditorFactory.
package com.intellij.openapi.editor;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.impl.event.EditorEventMulticasterImpl;

public class EditorFactory {
  private final EditorEventMulticasterImpl multicaster = new EditorEventMulticasterImpl();

  public static EditorFactory getInstance() {
    return ApplicationManager.getApplication().getService(EditorFactory.class);
  }

  /**
   * Declared as the impl class, not the platform's interface type.
   */
  public EditorEventMulticasterImpl getEventMulticaster() {
    return multicaster;
  }
}
