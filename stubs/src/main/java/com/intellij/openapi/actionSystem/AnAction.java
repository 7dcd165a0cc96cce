// Stand-in for the IDE platform's AnAction.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;
import java.util.function.Supplier;

public abstract class AnAction {
  private final Presentation templatePresentation = new Presentation();

  public AnAction() {
  }

  public AnAction(String text) {
    templatePresentation.setText(text);
  }

  public AnAction(Supplier<String> text, Supplier<String> description, Icon icon) {
    // The description supplier is ignored; the platform puts it on the presentation.
    this(text.get());
    templatePresentation.setIcon(icon);
  }

  public final Presentation getTemplatePresentation() {
    return templatePresentation;
  }

  public void update(AnActionEvent e) {
  }

  public abstract void actionPerformed(AnActionEvent e);

  public ActionUpdateThread getActionUpdateThread() {
    return ActionUpdateThread.BGT;
  }
}
