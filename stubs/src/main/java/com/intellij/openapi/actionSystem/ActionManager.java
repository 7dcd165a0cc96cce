// Stand-in for the IDE platform's ActionManager: the descriptors' actions and groups, created on first use.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import org.w3c.dom.Element;

import javax.swing.*;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ActionManager {
  private static ActionManager instance;
  private final Map<String, AnAction> actions = new ConcurrentHashMap<>();

  public static synchronized ActionManager getInstance() {
    if (instance == null) {
      instance = new ActionManager();
      var app = ApplicationManager.getApplication();
      for (Element e : app.getDescriptorElements("action")) {
        AnAction action = (AnAction)app.newInstance(e.getAttribute("class"), null);
        instance.registerAction(e.getAttribute("id"), action);
        var adds = e.getElementsByTagName("add-to-group");
        for (int i = 0; i < adds.getLength(); i++) {
          String group = ((Element)adds.item(i)).getAttribute("group-id");
          ((DefaultActionGroup)instance.actions.computeIfAbsent(group, g -> new DefaultActionGroup())).add(action);
        }
      }
    }
    return instance;
  }

  public AnAction getAction(String id) {
    return actions.get(id);
  }

  /** A row of buttons, one per child of the group; a popup child group becomes one button that opens a menu. */
  public ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal) {
    // Place and horizontal are ignored here, so buttons always flow in one row; the platform lays
    // a vertical toolbar out as a column.
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    for (AnAction child : group.getChildren(null)) {
      Presentation p = child.getTemplatePresentation();
      JButton button = new JButton(p.getIcon());
      button.setToolTipText(p.getText());
      button.setMargin(new Insets(2, 2, 2, 2));
      if (child instanceof ActionGroup popup && popup.isPopup()) {
        if (!Boolean.TRUE.equals(p.getClientProperty(ActionUtil.HIDE_DROPDOWN_ICON))) button.setText("\u25be");
        JPopupMenu menu = new JPopupMenu();
        for (AnAction action : popup.getChildren(null)) {
          menu.add(new JMenuItem(action.getTemplatePresentation().getText(), action.getTemplatePresentation().getIcon()))
            .addActionListener(e -> perform(action));
        }
        button.setComponentPopupMenu(menu);
        button.addActionListener(e -> menu.show(button, 0, button.getHeight()));
      }
      else {
        button.addActionListener(e -> perform(child));
      }
      panel.add(button);
    }
    return new ActionToolbar() {
      private JComponent target;
      @Override public JComponent getComponent() { return panel; }
      @Override public JComponent getTargetComponent() { return target; }
      @Override public void setTargetComponent(JComponent component) { target = component; }
    };
  }

  private static void perform(AnAction action) {
    // Every data key gives null here, so getProject on this event is null; the platform fills the
    // context from the component in focus.
    AnActionEvent event = AnActionEvent.createEvent(action, new DataContext() {
      @Override
      public <T> T getData(DataKey<T> key) {
        return null;
      }
    });
    // Update runs once per click here; the platform also updates presentations while the toolbar
    // is shown.
    action.update(event);
    if (event.getPresentation().isEnabled()) action.actionPerformed(event);
  }

  public void registerAction(String id, AnAction action) {
    actions.putIfAbsent(id, action);
  }
}
