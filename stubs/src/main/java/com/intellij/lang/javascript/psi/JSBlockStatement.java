// Stand-in for the JavaScript plug-in's JSBlockStatement.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSBlockStatement extends PsiElement {
}
