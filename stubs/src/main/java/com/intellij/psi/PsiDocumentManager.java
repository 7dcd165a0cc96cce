// Stand-in for the IDE platform's PsiDocumentManager: the parsed file of each open document.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PsiDocumentManager {
  private final Map<Document, PsiFile> files = new ConcurrentHashMap<>();

  public static PsiDocumentManager getInstance(Project project) {
    return project.getService(PsiDocumentManager.class);
  }

  public PsiFile getPsiFile(Document document) {
    return files.get(document);
  }

  /** The host's part: the file the language parsed from the document. */
  public void setPsiFile(Document document, PsiFile file) {
    files.put(document, file);
  }
}
