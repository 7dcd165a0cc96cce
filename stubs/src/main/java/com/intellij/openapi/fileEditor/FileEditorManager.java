// Stand-in for the IDE platform's FileEditorManager: the project's selected text editor.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public class FileEditorManager {
  private volatile Editor selectedTextEditor;

  public static FileEditorManager getInstance(Project project) {
    return project.getService(FileEditorManager.class);
  }

  /** The stand-in host shows no file editors, only the selected text editor. */
  public FileEditor[] getAllEditors() {
    return new FileEditor[0];
  }

  public Editor getSelectedTextEditor() {
    return selectedTextEditor;
  }

  /** The host's part: the editor the user brought to the front. */
  public void setSelectedTextEditor(Editor editor) {
    selectedTextEditor = editor;
  }
}
