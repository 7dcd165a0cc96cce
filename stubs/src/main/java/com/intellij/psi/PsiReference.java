// Stand-in for the IDE platform's PsiReference: a name in code and what it means.
package com.intellij.psi;

public interface PsiReference {
  PsiReference[] EMPTY_ARRAY = new PsiReference[0];

  PsiElement resolve();
}
