// Stand-in for the JavaScript plug-in's JSTypeSourceFactory.
package com.intellij.lang.javascript.psi.types;

import com.intellij.psi.PsiElement;

public class JSTypeSourceFactory {
  public static JSTypeSource createTypeSource(PsiElement sourceElement, boolean explicitlyDeclared) {
    // Drops explicitlyDeclared; the plug-in keeps it.
    return new JSTypeSource(sourceElement);
  }
}
