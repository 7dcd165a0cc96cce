// Stand-in for the JavaScript plug-in's JSExpression.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSExpression extends PsiElement {
}
