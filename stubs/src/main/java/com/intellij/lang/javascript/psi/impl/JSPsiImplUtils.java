// Stand-in for the JavaScript plug-in's JSPsiImplUtils.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;

public class JSPsiImplUtils {
  /** The first child that is a string literal, with its text as written (quotes included). */
  public static Pair<String, PsiElement> getChildStringLiteralWithText(PsiElement element) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof JSLiteralExpression literal && literal.getStringValue() != null) return new Pair<>(child.getText(), child);
    }
    return null;
  }
}
