// Stand-in for the IDE platform's Document: the text of a file in memory.
package com.intellij.openapi.editor;

public interface Document {
  String getText();
}
