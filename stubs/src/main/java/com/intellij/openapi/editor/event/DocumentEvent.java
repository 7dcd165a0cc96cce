// Stand-in for the IDE platform's DocumentEvent.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Document;

/**
 * Holds only the document, with no offset or changed fragments.
 */
public class DocumentEvent {
  private final Document document;

  public DocumentEvent(Document document) {
    this.document = document;
  }

  public Document getDocument() {
    return document;
  }
}
