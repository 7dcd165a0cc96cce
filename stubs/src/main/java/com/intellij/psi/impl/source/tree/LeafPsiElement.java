// Stand-in for the IDE platform's LeafPsiElement: a token of a file.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.tree.IElementType;

public class LeafPsiElement extends TreeElement {
  private final String text;

  public LeafPsiElement(IElementType type, CharSequence text) {
    super(type);
    this.text = text.toString();
  }

  @Override
  public String getText() {
    return text;
  }
}
