// Stand-in for the JavaScript plug-in's JSLocalImplicitElementImpl: an implicit declaration provided by an element.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

public abstract class JSLocalImplicitElementImpl extends LeafPsiElement implements JSImplicitElement {
  private static final IElementType IMPLICIT = new IElementType("IMPLICIT");
  private final JSType jsType;
  private final PsiElement provider;
  private final Type kind;

  public JSLocalImplicitElementImpl(String name, JSType jsType, PsiElement provider, Type kind) {
    super(IMPLICIT, name);
    this.jsType = jsType;
    this.provider = provider;
    this.kind = kind;
  }

  @Override
  public String getName() {
    return getText();
  }

  public JSType getJSType() {
    return jsType;
  }

  public Type getExplicitKind() {
    return kind;
  }

  @Override
  public PsiElement getParent() {
    return provider;
  }

  @Override
  public boolean isValid() {
    return provider.isValid();
  }

  @Override
  public PsiFile getContainingFile() {
    return provider.getContainingFile();
  }
}
