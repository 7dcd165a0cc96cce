package com.jetbrains.cidr.execution

import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.RunConfigurationBase
import com.intellij.openapi.project.Project

/**
 * Runs a program built from a target of type [TARGET] in a build configuration of type [BC].
 */
abstract class CidrRunConfiguration<BC : CidrBuildConfiguration, TARGET : CidrBuildTarget<BC>>(
  project: Project,
  factory: ConfigurationFactory,
  name: String
) : RunConfigurationBase<Any>(project, factory, name)
