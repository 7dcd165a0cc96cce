package com.jetbrains.cidr.execution

/**
 * A target of a build system, built in configurations of type [BC].
 */
interface CidrBuildTarget<BC : CidrBuildConfiguration>
