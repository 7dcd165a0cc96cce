// Stand-in for the JavaScript plug-in's JSVariableImpl: a declared variable, named by its first child.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.tree.IElementType;

public class JSVariableImpl extends JSElementImpl implements JSVariable {
  public JSVariableImpl(IElementType elementType) {
    super(elementType);
  }

  @Override
  public String getName() {
    return getFirstChild().getText();
  }

  /** JavaScript declares no types. */
  @Override
  public JSType getJSType() {
    return null;
  }
}
