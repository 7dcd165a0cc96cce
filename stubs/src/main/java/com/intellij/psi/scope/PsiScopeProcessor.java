// Stand-in for the IDE platform's PsiScopeProcessor: receives the declarations a resolve walk meets.
package com.intellij.psi.scope;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;

public interface PsiScopeProcessor {
  boolean execute(PsiElement element, ResolveState state);
}
