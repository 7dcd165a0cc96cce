package com.jetbrains.cidr.execution

/**
 * A build configuration of a build system (a profile such as Debug or Release).
 */
interface CidrBuildConfiguration
