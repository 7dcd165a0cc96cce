// Stand-in for the IDE platform's PsiElement: a piece of a source file.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.scope.PsiScopeProcessor;

public interface PsiElement {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  ASTNode getNode();

  PsiElement getParent();

  PsiElement getFirstChild();

  PsiElement getLastChild();

  PsiElement getNextSibling();

  PsiElement[] getChildren();

  String getText();

  int getTextOffset();

  /** The leaf at an offset within this element, or null outside it. */
  PsiElement findElementAt(int offset);

  /** The reference at an offset within this element, or null where there is none. */
  default PsiReference findReferenceAt(int offset) {
    return null;
  }

  PsiFile getContainingFile();

  default Project getProject() {
    return getContainingFile().getProject();
  }

  default boolean isValid() {
    PsiFile file = getContainingFile();
    return file != null && file.isValid();
  }

  default PsiManager getManager() {
    return PsiManager.getInstance(getProject());
  }

  default PsiReference[] getReferences() {
    return PsiReference.EMPTY_ARRAY;
  }

  default boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    return true;
  }
}
