// Stand-in for the IDE platform's ASTNode: a node of a file's syntax tree.
package com.intellij.lang;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public interface ASTNode {
  IElementType getElementType();

  String getText();

  int getStartOffset();

  ASTNode getFirstChildNode();

  ASTNode getTreeNext();

  ASTNode getTreeParent();

  PsiElement getPsi();

  ASTNode findChildByType(IElementType type);

  void replaceChild(ASTNode oldChild, ASTNode newChild);
}
