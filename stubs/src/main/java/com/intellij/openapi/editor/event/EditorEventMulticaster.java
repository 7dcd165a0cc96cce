// Stand-in for the IDE platform's EditorEventMulticaster.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.Disposable;

public interface EditorEventMulticaster {
  void addDocumentListener(DocumentListener listener, Disposable parentDisposable);
}
