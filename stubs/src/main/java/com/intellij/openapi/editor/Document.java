// Stand-in for the IDE platform's Document: the text of a file in memory.
package com.intellij.openapi.editor;

public interface Document {
  String getText();

  default CharSequence getImmutableCharSequence() {
    return getText();
  }

  /** A document that cannot be edited refuses new text. */
  default void setText(CharSequence text) {
    throw new UnsupportedOperationException("read-only document");
  }

  /** Grows with each change; a document that cannot be edited stays at 0. */
  default long getModificationStamp() {
    return 0;
  }
}
