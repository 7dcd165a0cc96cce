// Stand-in for the IDE platform's Editor: a document shown with a caret.
package com.intellij.openapi.editor;

public interface Editor {
  Document getDocument();

  CaretModel getCaretModel();
}
