// Stand-in for the IDE platform's IElementType: the kind of a syntax tree node.
package com.intellij.psi.tree;

public class IElementType {
  private final String debugName;

  public IElementType(String debugName) {
    this.debugName = debugName;
  }

  @Override
  public String toString() {
    return debugName;
  }
}
