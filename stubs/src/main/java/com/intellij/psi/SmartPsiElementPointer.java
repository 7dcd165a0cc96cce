// Stand-in for the IDE platform's SmartPsiElementPointer.
package com.intellij.psi;

public interface SmartPsiElementPointer<E extends PsiElement> {
  E getElement();
}
