// Stand-in for the JavaScript plug-in's JSChangeUtil: builds the nodes that an edit puts into a tree.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.psi.impl.source.tree.LeafPsiElement;

public class JSChangeUtil {
  public static ASTNode createPropertyNameWithContext(String name, ASTNode context) {
    return new LeafPsiElement(JSTokenTypes.IDENTIFIER, name);
  }
}
