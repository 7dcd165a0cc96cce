// Stand-in for the JavaScript plug-in's JSArrayLiteralExpressionImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.psi.tree.IElementType;

import java.util.Arrays;

public class JSArrayLiteralExpressionImpl extends JSElementImpl implements JSArrayLiteralExpression {
  public JSArrayLiteralExpressionImpl(IElementType elementType) {
    super(elementType);
  }

  @Override
  public JSExpression[] getExpressions() {
    return Arrays.stream(getChildren()).filter(c -> c instanceof JSExpression).toArray(JSExpression[]::new);
  }
}
