// Stand-in for the JavaScript plug-in's JSVariable.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSVariable extends PsiElement {
  String getName();

  JSType getJSType();
}
