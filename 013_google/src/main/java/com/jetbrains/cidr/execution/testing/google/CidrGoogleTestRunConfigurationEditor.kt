/*
 * The gtest editor is the shared pattern-field editor, labelled with the CidrGoogleBundle text
 * under the key gtest.editor.pattern.
 */
package com.jetbrains.cidr.execution.testing.google

import com.intellij.openapi.project.Project
import com.jetbrains.cidr.execution.CidrBuildConfiguration
import com.jetbrains.cidr.execution.CidrBuildConfigurationHelper
import com.jetbrains.cidr.execution.CidrBuildTarget
import com.jetbrains.cidr.execution.testing.CidrTestRunConfigurationEditor

/**
 * Takes the same arguments that createTestRunConfigurationEditor receives; the label is looked up
 * once, at construction.
 */
class CidrGoogleTestRunConfigurationEditor(
  project: Project,
  helper: CidrBuildConfigurationHelper<out CidrBuildConfiguration, out CidrBuildTarget<*>>
) : CidrTestRunConfigurationEditor(CidrGoogleBundle.message("gtest.editor.pattern"))
