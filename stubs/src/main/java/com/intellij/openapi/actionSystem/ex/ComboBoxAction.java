// Stand-in for the IDE platform's ComboBoxAction: a toolbar button whose click opens a popup of the actions the subclass builds.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.*;

import javax.swing.*;

public abstract class ComboBoxAction extends AnAction {
  protected abstract DefaultActionGroup createPopupActionGroup(JComponent button, DataContext dataContext);

  /** The toolbar's button; a click makes the popup (a title per titled separator, a menu item per visible action) and opens it. */
  public JButton createCustomComponent(Presentation presentation, DataContext dataContext) {
    JButton button = new JButton(presentation.getText(), presentation.getIcon());
    button.addActionListener(click -> {
      JPopupMenu popup = new JPopupMenu();
      for (AnAction child : createPopupActionGroup(button, dataContext).getChildren(null)) {
        if (child instanceof Separator separator) {
          popup.add(new JLabel(separator.getTemplatePresentation().getText()));
          continue;
        }
        AnActionEvent e = AnActionEvent.createEvent(child, dataContext);
        child.update(e);
        if (e.getPresentation().isVisible()) {
          popup.add(new JMenuItem(e.getPresentation().getText(), e.getPresentation().getIcon())).addActionListener(a -> child.actionPerformed(e));
        }
      }
      button.setComponentPopupMenu(popup);
      if (button.isShowing()) popup.show(button, 0, button.getHeight());
    });
    return button;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
