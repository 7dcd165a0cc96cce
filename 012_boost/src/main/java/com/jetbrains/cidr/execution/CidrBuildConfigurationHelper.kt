package com.jetbrains.cidr.execution

/**
 * Gives run configurations and their editors the build configurations and targets of a build system.
 */
interface CidrBuildConfigurationHelper<BC : CidrBuildConfiguration, TARGET : CidrBuildTarget<BC>> {
  companion object {
    /**
     * For run configurations that no build system has loaded targets for.
     */
    @JvmField
    val EMPTY = object : CidrBuildConfigurationHelper<CidrBuildConfiguration, CidrBuildTarget<CidrBuildConfiguration>> {}
  }
}
