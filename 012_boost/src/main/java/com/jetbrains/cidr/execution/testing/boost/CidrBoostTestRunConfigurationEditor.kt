/*
 * The Boost test editor is the shared pattern-field editor, labelled with the CidrBoostBundle text
 * under the key boost.test.editor.pattern.
 */
package com.jetbrains.cidr.execution.testing.boost

import com.intellij.openapi.project.Project
import com.jetbrains.cidr.execution.CidrBuildConfiguration
import com.jetbrains.cidr.execution.CidrBuildConfigurationHelper
import com.jetbrains.cidr.execution.CidrBuildTarget
import com.jetbrains.cidr.execution.testing.CidrTestRunConfigurationEditor

/**
 * Takes the same arguments that createTestRunConfigurationEditor receives; the label is looked up
 * once, at construction.
 */
class CidrBoostTestRunConfigurationEditor(
  project: Project,
  helper: CidrBuildConfigurationHelper<out CidrBuildConfiguration, out CidrBuildTarget<*>>
) : CidrTestRunConfigurationEditor(CidrBoostBundle.message("boost.test.editor.pattern"))
