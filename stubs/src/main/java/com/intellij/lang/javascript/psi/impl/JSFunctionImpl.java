// Stand-in for the JavaScript plug-in's JSFunctionImpl: a function declaration.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

public class JSFunctionImpl extends JSElementImpl {
  public JSFunctionImpl(IElementType elementType) {
    super(elementType);
  }

  public String getName() {
    ASTNode name = findChildByType(JSTokenTypes.IDENTIFIER);
    return name == null ? null : name.getText();
  }

  public JSParameterImpl[] getParameters() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, JSParameterImpl.class).toArray(new JSParameterImpl[0]);
  }

  /** JavaScript declares no return type. */
  public JSType getReturnType() {
    return null;
  }
}
