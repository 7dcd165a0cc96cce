// Stand-in for the JavaScript plug-in's JSParameterImpl: a parameter of a function declaration.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.tree.IElementType;

public class JSParameterImpl extends JSVariableImpl {
  public JSParameterImpl(IElementType elementType) {
    super(elementType);
  }

  @Override
  public String getName() {
    return getText().replaceAll("^\\.\\.\\.|\\s*=.*$", "");
  }

  public boolean isOptional() {
    return getText().contains("=");
  }

  public boolean isRest() {
    return getText().startsWith("...");
  }
}
