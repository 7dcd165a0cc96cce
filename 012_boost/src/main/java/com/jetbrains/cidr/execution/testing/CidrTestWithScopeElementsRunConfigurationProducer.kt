/*
 * Makes and recognizes test run configurations from the caret. The framework's language support
 * finds the test or suite around the caret in the file text. The binder then either writes that
 * scope's pattern into a configuration or checks whether a configuration already holds it. When
 * the caret is in no test or suite, no configuration is made or matched.
 */
package com.jetbrains.cidr.execution.testing

import com.intellij.execution.actions.ConfigurationContext
import com.intellij.execution.actions.LazyRunConfigurationProducer
import com.intellij.openapi.util.Ref
import com.intellij.psi.PsiElement
import com.jetbrains.cidr.execution.CidrBuildConfiguration
import com.jetbrains.cidr.execution.CidrBuildTarget
import com.jetbrains.cidr.execution.CidrRunConfiguration

/**
 * Makes a test run configuration for the test or suite around the caret, found by the framework's language support.
 */
abstract class CidrTestWithScopeElementsRunConfigurationProducer<
  BC : CidrBuildConfiguration,
  TARGET : CidrBuildTarget<BC>,
  CONFIGURATION : CidrRunConfiguration<BC, TARGET>,
  SCOPE : CidrTestScopeElement>(
  private val binder: CidrTestDelegatingBinder,
  private val languageSupport: CidrTestLanguageSupport
) : LazyRunConfigurationProducer<CONFIGURATION>() {
  private fun findScope(context: ConfigurationContext): CidrTestScopeElement? {
    val element = context.psiLocation ?: return null
    // The language support gets the whole file text and the element's offset, so the result
    // depends only on text and position.
    return languageSupport.findScopeElement(element.containingFile.text, element.textOffset)
  }

  override fun setupConfigurationFromContext(
    configuration: CONFIGURATION,
    context: ConfigurationContext,
    sourceElement: Ref<PsiElement>
  ): Boolean {
    val scope = findScope(context) ?: return false
    // Binding also renames the configuration to the pattern; it returns false when the
    // configuration has no test data.
    return binder.bind(configuration, scope)
  }

  override fun isConfigurationFromContext(configuration: CONFIGURATION, context: ConfigurationContext): Boolean {
    val scope = findScope(context) ?: return false
    // True only when the stored pattern equals the one formatted for this scope.
    return binder.isBound(configuration, scope)
  }
}
