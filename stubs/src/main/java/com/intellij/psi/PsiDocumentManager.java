// Stand-in for the IDE platform's PsiDocumentManager: the parsed file of each document.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PsiDocumentManager {
  private final Project project;
  private final Map<Document, PsiFile> files = new ConcurrentHashMap<>();

  public PsiDocumentManager(Project project) {
    this.project = project;
  }

  public static PsiDocumentManager getInstance(Project project) {
    return project.getService(PsiDocumentManager.class);
  }

  /** The file set for the document, else the parsed file of the document's file on disk. */
  public PsiFile getPsiFile(Document document) {
    PsiFile file = files.get(document);
    if (file != null) return file;
    VirtualFile virtualFile = FileDocumentManager.getInstance().getFile(document);
    return virtualFile == null ? null : PsiManager.getInstance(project).findFile(virtualFile);
  }

  /** The host's part: the file the language parsed from the document. */
  public void setPsiFile(Document document, PsiFile file) {
    files.put(document, file);
  }
}
