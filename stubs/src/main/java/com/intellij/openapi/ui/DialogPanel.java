// Stand-in for the IDE platform's DialogPanel, the panel the UI DSL builds.
package com.intellij.openapi.ui;

import javax.swing.JPanel;
import java.awt.LayoutManager;

public class DialogPanel extends JPanel {
  public DialogPanel(LayoutManager layout) {
    super(layout);
  }
}
