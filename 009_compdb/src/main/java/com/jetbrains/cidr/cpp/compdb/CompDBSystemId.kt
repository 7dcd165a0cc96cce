package com.jetbrains.cidr.cpp.compdb

import com.intellij.openapi.externalSystem.model.ProjectSystemId

/**
 * The external system of compilation databases. The field and getID() are the same id, for callers of either form.
 */
@JvmField
val ID = ProjectSystemId("CompDB", CompDBBundle.message("external.system.name"))

fun getID(): ProjectSystemId = ID
