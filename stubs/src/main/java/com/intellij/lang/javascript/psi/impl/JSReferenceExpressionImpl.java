// Stand-in for the JavaScript plug-in's JSReferenceExpressionImpl: a name, possibly after a qualifier and a dot.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.tree.IElementType;

public class JSReferenceExpressionImpl extends JSElementImpl implements JSReferenceExpression {
  public JSReferenceExpressionImpl(IElementType elementType) {
    super(elementType);
  }

  public boolean allowRecordingAsNeighborElement() {
    return true;
  }
}
