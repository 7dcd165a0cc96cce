// Stand-in for the IDE platform's PsiFileFactory: files made from text, whose leaves are its words and other single characters.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public final class PsiFileFactory {
  private final Project project;

  private PsiFileFactory(Project project) {
    this.project = project;
  }

  public static PsiFileFactory getInstance(Project project) {
    return project.getService(PsiFileFactory.class);
  }

  public PsiFile createFileFromText(String name, String text) {
    return new TextFile(project, text);
  }

  private record TextFile(Project project, String text) implements PsiFile {
    @Override
    public Project getProject() {
      return project;
    }

    @Override
    public PsiFile getContainingFile() {
      return this;
    }

    @Override
    public int getTextOffset() {
      return 0;
    }

    @Override
    public String getText() {
      return text;
    }

    @Override
    public PsiElement findElementAt(int offset) {
      if (offset < 0 || offset >= text.length()) return null;
      int from = offset, to = offset + 1;
      if (Character.isJavaIdentifierPart(text.charAt(offset))) {
        while (from > 0 && Character.isJavaIdentifierPart(text.charAt(from - 1))) from--;
        while (to < text.length() && Character.isJavaIdentifierPart(text.charAt(to))) to++;
      }
      return new Leaf(this, from, to);
    }
  }

  private record Leaf(TextFile file, int start, int end) implements PsiElement {
    @Override
    public Project getProject() {
      return file.project;
    }

    @Override
    public PsiFile getContainingFile() {
      return file;
    }

    @Override
    public int getTextOffset() {
      return start;
    }

    @Override
    public String getText() {
      return file.text.substring(start, end);
    }

    @Override
    public PsiElement findElementAt(int offset) {
      return offset >= 0 && start + offset < end ? file.findElementAt(start + offset) : null;
    }
  }
}
