// Stand-in for the IDE platform's ConfigurationContext: the place in the code a run configuration is made for.
package com.intellij.execution.actions;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class ConfigurationContext {
  private final PsiElement location;

  public ConfigurationContext(PsiElement element) {
    location = element;
  }

  public PsiElement getPsiLocation() {
    return location;
  }

  public Project getProject() {
    return location.getProject();
  }
}
