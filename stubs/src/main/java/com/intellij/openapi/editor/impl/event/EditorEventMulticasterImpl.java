// Stand-in for the IDE platform's EditorEventMulticasterImpl: passes every document change to its listeners.
package com.intellij.openapi.editor.impl.event;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Carries document changes only; the platform's also carries caret, selection and other events.
 */
public class EditorEventMulticasterImpl implements DocumentListener {
  private final List<DocumentListener> listeners = new CopyOnWriteArrayList<>();

  public void addDocumentListener(DocumentListener listener, Disposable parentDisposable) {
    listeners.add(listener);
    Disposer.register(parentDisposable, () -> listeners.remove(listener));
  }

  @Override
  public void documentChanged(DocumentEvent event) {
    for (DocumentListener listener : listeners) listener.documentChanged(event);
  }
}
