// Stand-in for the JavaScript plug-in's JSTypeSource: where a type comes from.
package com.intellij.lang.javascript.psi.types;

import com.intellij.psi.PsiElement;

public class JSTypeSource {
  private final PsiElement sourceElement;

  public JSTypeSource(PsiElement sourceElement) {
    this.sourceElement = sourceElement;
  }

  public PsiElement getSourceElement() {
    return sourceElement;
  }
}
