// Stand-in for the IDE platform's PsiFile: the structure of one file.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiElement {
  VirtualFile getVirtualFile();

  PsiFile getOriginalFile();

  String getName();
}
