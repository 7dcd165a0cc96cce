// Stand-in for the IDE platform's SearchTextField: a panel around a text field.
package com.intellij.ui;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import java.awt.BorderLayout;

public class SearchTextField extends JPanel {
  /**
   * A plain field, without the platform's search icon, clear button or history.
   */
  private final JTextField editor = new JTextField(12);

  public SearchTextField() {
    super(new BorderLayout());
    add(editor);
  }

  public String getText() {
    return editor.getText();
  }

  public void setText(String text) {
    editor.setText(text);
  }

  public void addDocumentListener(DocumentListener listener) {
    editor.getDocument().addDocumentListener(listener);
  }
}
