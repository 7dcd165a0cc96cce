// Stand-in for the IDE platform's PsiFile: a source file as a PSI element.
package com.intellij.psi;

public interface PsiFile extends PsiElement {
}
