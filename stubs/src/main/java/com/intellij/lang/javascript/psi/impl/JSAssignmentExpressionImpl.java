// Stand-in for the JavaScript plug-in's JSAssignmentExpressionImpl.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.psi.tree.IElementType;

public class JSAssignmentExpressionImpl extends JSElementImpl implements JSAssignmentExpression {
  public JSAssignmentExpressionImpl(IElementType elementType) {
    super(elementType);
  }
}
