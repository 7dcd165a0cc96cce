// Stand-in for the IDE platform's LazyRunConfigurationProducer: makes run configurations from a place in the code.
package com.intellij.execution.actions;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;

public abstract class LazyRunConfigurationProducer<T extends RunConfiguration> {
  public static final ExtensionPointName<LazyRunConfigurationProducer<?>> EP_NAME = new ExtensionPointName<>("com.intellij.runConfigurationProducer");

  public abstract ConfigurationFactory getConfigurationFactory();

  protected abstract boolean setupConfigurationFromContext(T configuration, ConfigurationContext context, Ref<PsiElement> sourceElement);

  public abstract boolean isConfigurationFromContext(T configuration, ConfigurationContext context);

  /** A new configuration of this producer's type set up for the context, or null when the context is no place for one. */
  @SuppressWarnings("unchecked")
  public ConfigurationFromContext createConfigurationFromContext(ConfigurationContext context) {
    T configuration = (T)getConfigurationFactory().createTemplateConfiguration(context.getProject());
    Ref<PsiElement> sourceElement = new Ref<>(context.getPsiLocation());
    if (!setupConfigurationFromContext(configuration, context, sourceElement)) return null;
    return new ConfigurationFromContext(configuration, sourceElement.get());
  }
}
