// Stand-in for the IDE platform's CompositePsiElement: an inner syntax tree node that is its own PSI element.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public class CompositePsiElement extends TreeElement {
  TreeElement first;

  public CompositePsiElement(IElementType type) {
    super(type);
  }

  public void rawAddChildren(TreeElement child) {
    // Only this child gets its parent set, while the platform's rawAddChildren also adopts every
    // sibling chained after it.
    child.parent = this;
    if (first == null) first = child;
    else getLastChild().next = child;
  }

  @Override
  public void replaceChild(ASTNode oldChild, ASTNode newChild) {
    // The swap only relinks the list and sends none of the tree change events that the platform's
    // replaceChild fires.
    TreeElement old = (TreeElement)oldChild, replacement = (TreeElement)newChild;
    replacement.parent = this;
    replacement.next = old.next;
    if (first == old) first = replacement;
    else for (TreeElement e = first; e != null; e = e.next) if (e.next == old) e.next = replacement;
    old.parent = null;
    old.next = null;
  }

  @Override
  public TreeElement getFirstChildNode() {
    return first;
  }

  @Override
  public PsiElement getFirstChild() {
    return first;
  }

  @Override
  public TreeElement getLastChild() {
    TreeElement e = first;
    while (e != null && e.next != null) e = e.next;
    return e;
  }

  /** The inner nodes among the children; tokens are left out. */
  @Override
  public PsiElement[] getChildren() {
    List<PsiElement> result = new ArrayList<>();
    for (TreeElement e = first; e != null; e = e.next) if (e instanceof CompositePsiElement) result.add(e);
    return result.toArray(EMPTY_ARRAY);
  }

  @Override
  public ASTNode findChildByType(IElementType type) {
    for (TreeElement e = first; e != null; e = e.next) if (e.getElementType() == type) return e;
    return null;
  }

  @Override
  public String getText() {
    StringBuilder text = new StringBuilder();
    for (TreeElement e = first; e != null; e = e.next) text.append(e.getText());
    return text.toString();
  }
}
