// Stand-in for the IDE platform's ConfigurationFromContext: a run configuration made from a place in the code.
package com.intellij.execution.actions;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.psi.PsiElement;

public class ConfigurationFromContext {
  private final RunConfiguration configuration;
  private final PsiElement sourceElement;

  public ConfigurationFromContext(RunConfiguration configuration, PsiElement sourceElement) {
    this.configuration = configuration;
    this.sourceElement = sourceElement;
  }

  public RunConfiguration getConfiguration() {
    return configuration;
  }

  public PsiElement getSourceElement() {
    return sourceElement;
  }
}
