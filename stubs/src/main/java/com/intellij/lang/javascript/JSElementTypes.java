// Stand-in for the JavaScript plug-in's JSElementTypes.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

public interface JSElementTypes {
  IElementType ASSIGNMENT_EXPRESSION = new IElementType("ASSIGNMENT_EXPRESSION");
  IElementType REFERENCE_EXPRESSION = new IElementType("REFERENCE_EXPRESSION");
  IElementType VAR_STATEMENT = new IElementType("VAR_STATEMENT");
}
