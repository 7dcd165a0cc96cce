// Stand-in for the JavaScript plug-in's file PSI (JavaScript and QML files).
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

public class JSFileImpl extends JSElementImpl implements JSFile {
  private final Project project;
  private final String name;
  private final VirtualFile virtualFile;

  public JSFileImpl(IElementType elementType, Project project, String name, VirtualFile virtualFile) {
    super(elementType);
    this.project = project;
    this.name = name;
    this.virtualFile = virtualFile;
  }

  @Override
  public Project getProject() {
    return project;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return virtualFile;
  }

  @Override
  public PsiFile getOriginalFile() {
    // This always returns itself, whereas the platform returns the file that a non-physical copy
    // was made from.
    return this;
  }

  @Override
  public PsiFile getContainingFile() {
    return this;
  }

  @Override
  public boolean isValid() {
    return virtualFile == null || PsiManager.getInstance(project).isCurrent(this);
  }

  /** Offers top-level functions and variables, and what the other top-level elements declare. */
  @Override
  public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child == lastParent) continue;
      boolean go;
      if (child instanceof JSFunctionImpl) go = processor.execute(child, state);
      else if (child.getNode().getElementType() == JSElementTypes.VAR_STATEMENT) {
        go = PsiTreeUtil.getChildrenOfTypeAsList(child, JSVariableImpl.class).stream().allMatch(v -> processor.execute(v, state));
      }
      else go = child.processDeclarations(processor, state, null, place);
      if (!go) return false;
    }
    return true;
  }
}
