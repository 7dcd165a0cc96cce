// Stand-in for the JavaScript plug-in's JSElementImpl: the base of its PSI elements.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.IElementType;

public class JSElementImpl extends CompositePsiElement {
  public JSElementImpl(IElementType elementType) {
    super(elementType);
  }
}
