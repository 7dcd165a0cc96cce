// Stand-in for the IDE platform's PsiManager: one parsed tree per file, parsed again after its document changes.
package com.intellij.psi;

import com.intellij.lang.javascript.parsing.StandInParser;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashMap;
import java.util.Map;

public class PsiManager {
  private final Project project;
  private final Map<VirtualFile, Parsed> files = new HashMap<>();

  private record Parsed(long stamp, PsiFile file) { }

  public PsiManager(Project project) {
    this.project = project;
  }

  public static PsiManager getInstance(Project project) {
    return project.getService(PsiManager.class);
  }

  public synchronized PsiFile findFile(VirtualFile file) {
    Document document = FileDocumentManager.getInstance().getDocument(file);
    if (document == null) return null;
    Parsed parsed = files.get(file);
    // A changed document gives a new tree here, parsed from its current text, while the platform
    // keeps the same PsiFile and updates it only when the document is committed.
    if (parsed == null || parsed.stamp != document.getModificationStamp()) {
      parsed = new Parsed(document.getModificationStamp(), StandInParser.parse(project, file.getName(), file, document.getText(),
                                                                               FileTypeManager.getInstance().getFileTypeByExtension(file.getExtension())));
      files.put(file, parsed);
    }
    return parsed.file;
  }

  /** False for a tree that a later parse of its file replaced. */
  public synchronized boolean isCurrent(PsiFile psi) {
    return files.get(psi.getVirtualFile()).file == psi;
  }
}
