// Stand-in for the IDE platform's DocumentImpl: each change is told to the editor factory's document listeners.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.event.DocumentEvent;

public class DocumentImpl implements Document {
  private volatile String text;
  private volatile long stamp;

  public DocumentImpl(CharSequence text) {
    this.text = text.toString();
  }

  @Override
  public String getText() {
    return text;
  }

  @Override
  public void setText(CharSequence text) {
    this.text = text.toString();
    stamp++;
    EditorFactory.getInstance().getEventMulticaster().documentChanged(new DocumentEvent(this));
  }

  @Override
  public long getModificationStamp() {
    return stamp;
  }
}
