// Stand-in for the IDE platform's AnActionEvent.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {
  private final DataContext dataContext;
  private final Presentation presentation;

  public AnActionEvent(DataContext dataContext, Presentation presentation) {
    this.dataContext = dataContext;
    this.presentation = presentation;
  }

  /** An event for the action, with a fresh copy of its template presentation. */
  public static AnActionEvent createEvent(AnAction action, DataContext dataContext) {
    return new AnActionEvent(dataContext, action.getTemplatePresentation().clone());
  }

  public Project getProject() {
    return getData(CommonDataKeys.PROJECT);
  }

  public <T> T getData(DataKey<T> key) {
    return dataContext.getData(key);
  }

  public Presentation getPresentation() {
    return presentation;
  }
}
