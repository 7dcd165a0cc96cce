// Stand-in for the IDE platform's TreeElement: a syntax tree node that is also its own PSI element.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

public abstract class TreeElement implements ASTNode, PsiElement {
  private final IElementType type;
  CompositePsiElement parent;
  TreeElement next;

  protected TreeElement(IElementType type) {
    this.type = type;
  }

  @Override
  public IElementType getElementType() {
    return type;
  }

  @Override
  public int getStartOffset() {
    if (parent == null) return 0;
    int offset = parent.getStartOffset();
    // Worked out anew on each call by summing the text of earlier siblings up through the parents,
    // where the platform keeps offsets cached.
    for (TreeElement e = parent.first; e != this; e = e.next) offset += e.getText().length();
    return offset;
  }

  @Override
  public int getTextOffset() {
    return getStartOffset();
  }

  @Override
  public PsiElement findElementAt(int offset) {
    for (TreeElement e = (TreeElement)getFirstChildNode(); e != null; e = e.next) {
      int length = e.getText().length();
      if (offset < length) return e.findElementAt(offset);
      offset -= length;
    }
    return getFirstChildNode() == null && offset >= 0 && offset < getText().length() ? this : null;
  }

  @Override
  public ASTNode getFirstChildNode() {
    return null;
  }

  @Override
  public TreeElement getTreeNext() {
    return next;
  }

  @Override
  public CompositePsiElement getTreeParent() {
    return parent;
  }

  @Override
  public PsiElement getPsi() {
    return this;
  }

  @Override
  public ASTNode getNode() {
    return this;
  }

  @Override
  public PsiElement getParent() {
    return parent;
  }

  @Override
  public PsiElement getFirstChild() {
    return null;
  }

  @Override
  public PsiElement getLastChild() {
    return null;
  }

  @Override
  public PsiElement getNextSibling() {
    return next;
  }

  @Override
  public PsiElement[] getChildren() {
    return EMPTY_ARRAY;
  }

  @Override
  public ASTNode findChildByType(IElementType type) {
    return null;
  }

  @Override
  public void replaceChild(ASTNode oldChild, ASTNode newChild) {
    throw new UnsupportedOperationException();
  }

  @Override
  public PsiFile getContainingFile() {
    return SharedImplUtil.getContainingFile(this);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + type + ")";
  }
}
