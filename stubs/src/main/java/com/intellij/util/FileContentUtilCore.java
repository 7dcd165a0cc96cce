// Stand-in for the IDE platform's FileContentUtilCore: files are parsed again on their next use.
package com.intellij.util;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;

public class FileContentUtilCore {
  public static void reparseFiles(VirtualFile... files) {
    for (VirtualFile file : files) {
      Document document = FileDocumentManager.getInstance().getDocument(file);
      if (document != null) document.setText(document.getText());
    }
  }
}
