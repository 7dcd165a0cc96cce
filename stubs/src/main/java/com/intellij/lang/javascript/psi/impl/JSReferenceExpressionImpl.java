// Stand-in for the JavaScript plug-in's JSReferenceExpressionImpl: a name, possibly after a qualifier and a dot.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public class JSReferenceExpressionImpl extends JSElementImpl implements JSReferenceExpression {
  public JSReferenceExpressionImpl(IElementType elementType) {
    super(elementType);
  }

  public String getName() {
    ASTNode name = findChildByType(JSTokenTypes.IDENTIFIER);
    return name == null ? null : name.getText();
  }

  public PsiElement setName(String name) {
    ASTNode old = findChildByType(JSTokenTypes.IDENTIFIER);
    if (old != null) replaceChild(old, JSChangeUtil.createPropertyNameWithContext(name, old));
    return this;
  }

  public boolean allowRecordingAsNeighborElement() {
    return true;
  }
}
