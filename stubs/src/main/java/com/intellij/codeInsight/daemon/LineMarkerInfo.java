// Stand-in for the IDE platform's LineMarkerInfo: a gutter mark on an element.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import javax.swing.Icon;

public class LineMarkerInfo<T extends PsiElement> {
  private final T element;
  private final Icon icon;

  public LineMarkerInfo(T element, Icon icon) {
    this.element = element;
    this.icon = icon;
  }

  public T getElement() {
    return element;
  }

  public Icon getIcon() {
    return icon;
  }
}
