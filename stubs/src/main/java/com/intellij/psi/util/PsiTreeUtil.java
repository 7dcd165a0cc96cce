// Stand-in for the IDE platform's PsiTreeUtil.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PsiTreeUtil {
  public static <T extends PsiElement> List<T> getChildrenOfTypeAsList(PsiElement element, Class<T> aClass) {
    List<T> result = new ArrayList<>();
    if (element == null) return result;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
    }
    return result;
  }

  /** All descendants of the class, depth first. */
  public static <T extends PsiElement> Collection<T> findChildrenOfType(PsiElement element, Class<T> aClass) {
    List<T> result = new ArrayList<>();
    // A null element throws here, while the platform returns an empty collection.
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
      result.addAll(findChildrenOfType(child, aClass));
    }
    return result;
  }

  /** Offers the processor the declarations of each scope from entrance up to maxScope; stops when it says so. */
  public static boolean treeWalkUp(PsiScopeProcessor processor, PsiElement entrance, PsiElement maxScope, ResolveState state) {
    PsiElement prevParent = entrance;
    PsiElement scope = entrance;
    while (scope != null) {
      if (!scope.processDeclarations(processor, state, prevParent, entrance)) return false;
      if (scope == maxScope) break;
      prevParent = scope;
      // Steps by getParent here; the platform steps by getContext, which can lead out of injected
      // code.
      scope = prevParent.getParent();
    }
    return true;
  }
}
