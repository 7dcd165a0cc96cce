// Stand-in for the JavaScript plug-in's JSType.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

public interface JSType {
  /**
   * Only PRESENTABLE exists here; the plug-in also has a code format.
   */
  enum TypeTextFormat { PRESENTABLE }

  JSTypeSource getSource();

  default PsiElement getSourceElement() {
    return getSource().getSourceElement();
  }

  String getTypeText();

  JSRecordType asRecordType();

  JSType transformTypeHierarchy(JSRecursiveTypeTransformer transformer);

  boolean isEquivalentTo(JSType type, ProcessingContext context);

  boolean isDirectlyAssignableType(JSType type, ProcessingContext context);
}
