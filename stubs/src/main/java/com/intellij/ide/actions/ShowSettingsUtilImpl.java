// Stand-in for the IDE platform's settings dialog: opens the settings page registered under an id.
package com.intellij.ide.actions;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import org.w3c.dom.Element;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import java.awt.GraphicsEnvironment;

public final class ShowSettingsUtilImpl {
  public static void showSettingsDialog(Project project, String idToSelect, String filter) {
    var app = ApplicationManager.getApplication();
    for (String ep : new String[]{"com.intellij.projectConfigurable", "com.intellij.applicationConfigurable"}) {
      for (Element e : app.getExtensionElements(ep)) {
        if (!e.getAttribute("id").equals(idToSelect)) continue;
        Configurable page = (Configurable)app.newInstance(e.getAttribute("instance"), project);
        JComponent component = page.createComponent();
        if (!GraphicsEnvironment.isHeadless()) JOptionPane.showMessageDialog(null, component, page.getDisplayName(), JOptionPane.PLAIN_MESSAGE);
        return;
      }
    }
  }
}
