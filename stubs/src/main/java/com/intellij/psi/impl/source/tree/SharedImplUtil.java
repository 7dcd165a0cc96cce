// Stand-in for the IDE platform's SharedImplUtil.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiFile;

public class SharedImplUtil {
  /** The file at the root of the node's tree, or null for a detached node. */
  public static PsiFile getContainingFile(ASTNode node) {
    while (node.getTreeParent() != null) node = node.getTreeParent();
    return node.getPsi() instanceof PsiFile file ? file : null;
  }
}
