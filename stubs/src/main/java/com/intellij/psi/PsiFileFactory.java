// Stand-in for the IDE platform's PsiFileFactory: parses text that has no file on disk.
package com.intellij.psi;

import com.intellij.lang.javascript.parsing.StandInParser;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.PathUtil;

public class PsiFileFactory {
  private final Project project;

  public PsiFileFactory(Project project) {
    this.project = project;
  }

  public static PsiFileFactory getInstance(Project project) {
    return project.getService(PsiFileFactory.class);
  }

  /** Parsed as the file type registered for the name's extension. */
  public PsiFile createFileFromText(String name, String text) {
    return createFileFromText(name, FileTypeManager.getInstance().getFileTypeByExtension(PathUtil.getFileExtension(name)), text);
  }

  public PsiFile createFileFromText(String name, FileType fileType, CharSequence text) {
    return StandInParser.parse(project, name, null, text.toString(), fileType);
  }
}
