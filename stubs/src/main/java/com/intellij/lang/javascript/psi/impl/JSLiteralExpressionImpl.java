// Stand-in for the JavaScript plug-in's JSLiteralExpressionImpl: a string, number or boolean.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.psi.tree.IElementType;

public class JSLiteralExpressionImpl extends JSElementImpl implements JSLiteralExpression {
  public JSLiteralExpressionImpl(IElementType elementType) {
    super(elementType);
  }

  @Override
  public String getStringValue() {
    String text = getText();
    return text.length() > 1 && (text.charAt(0) == '"' || text.charAt(0) == '\'') ? text.substring(1, text.length() - 1) : null;
  }
}
