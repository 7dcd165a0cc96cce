package com.jetbrains.cidr.cpp.compdb

import com.intellij.openapi.externalSystem.model.ProjectSystemId

/**
 * The external system of compilation databases.
 */
@JvmField
val ID = ProjectSystemId("CompDB", CompDBBundle.message("external.system.name"))
