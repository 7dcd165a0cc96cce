/*
 * Declares operations for tree nodes: parent linking, indices, offset shifting, ancestry checks.
 */
package com.intellij.ide.crypto;

public interface TreeNode {
  void setParent(final TreeNode parent);

  int[] getIndices();

  long shiftOffset(final long shift);

  void setOffset(long writeOffset);

  boolean isChildOf(final TreeNode node);
}
