// Stand-in for the JavaScript plug-in's JSTokenTypes.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

public interface JSTokenTypes {
  IElementType IDENTIFIER = new IElementType("IDENTIFIER");
  IElementType COMPONENT_KEYWORD = new IElementType("COMPONENT_KEYWORD");
}
