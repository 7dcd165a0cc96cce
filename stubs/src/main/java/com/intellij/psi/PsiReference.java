// Stand-in for the IDE platform's PsiReference: a name in code and what it means.
package com.intellij.psi;

public interface PsiReference {
  PsiElement resolve();
}
