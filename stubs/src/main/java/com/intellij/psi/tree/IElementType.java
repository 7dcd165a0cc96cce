// Stand-in for the IDE platform's IElementType: the kind of a syntax tree node.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

public class IElementType {
  private final String debugName;

  public IElementType(String debugName, Language language) {
    this.debugName = debugName;
  }

  @Override
  public String toString() {
    return debugName;
  }
}
