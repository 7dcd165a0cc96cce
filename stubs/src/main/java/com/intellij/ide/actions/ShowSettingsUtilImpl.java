// Stand-in for the IDE platform's settings dialog: opens a settings page, or the one registered under an id.
package com.intellij.ide.actions;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import org.w3c.dom.Element;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.util.Objects;

public final class ShowSettingsUtilImpl {
  public static void showSettingsDialog(Project project, String idToSelect, String filter) throws ConfigurationException {
    var app = ApplicationManager.getApplication();
    for (String ep : new String[]{"com.intellij.projectConfigurable", "com.intellij.applicationConfigurable"}) {
      for (Element e : app.getExtensionElements(ep)) {
        if (!e.getAttribute("id").equals(idToSelect)) continue;
        editConfigurable((Configurable)app.newInstance(e.getAttribute("instance"), project));
        return;
      }
    }
  }

  /** Shows a page as the settings dialog does: reset from its settings, applied when changed and OK is pressed. */
  public static void editConfigurable(Configurable page) throws ConfigurationException {
    JComponent component = page.createComponent();
    page.reset();
    if (!GraphicsEnvironment.isHeadless()) {
      JOptionPane pane = new JOptionPane(component, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
      JDialog dialog = pane.createDialog(page.getDisplayName());
      dialog.setMinimumSize(new Dimension(600, 0)); // as wide as a settings dialog
      dialog.setVisible(true);
      if (Objects.equals(pane.getValue(), JOptionPane.OK_OPTION) && page.isModified()) page.apply();
    }
    page.disposeUIResources();
  }
}
