// Stand-in for the IDE platform's PsiElement: a piece of a source file.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public interface PsiElement {
  Project getProject();

  PsiFile getContainingFile();

  int getTextOffset();

  String getText();

  /** The leaf at an offset within this element, or null outside it. */
  PsiElement findElementAt(int offset);

  /** The reference at an offset within this element, or null where there is none. */
  default PsiReference findReferenceAt(int offset) {
    return null;
  }
}
