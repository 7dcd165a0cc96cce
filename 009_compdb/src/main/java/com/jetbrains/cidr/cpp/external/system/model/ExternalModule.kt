package com.jetbrains.cidr.cpp.external.system.model

import com.intellij.openapi.externalSystem.model.Key
import com.intellij.openapi.externalSystem.model.ProjectKeys
import java.io.Serializable

/**
 * How one source file is compiled: the compiler's arguments, run in the directory.
 */
data class ExternalFileCommand(val file: String, val directory: String, val arguments: List<String>) : Serializable

/**
 * The imported module of an external project: its files and how each is compiled.
 */
data class ExternalModule(val name: String, val fileCommands: List<ExternalFileCommand>) : Serializable {
  companion object {
    @JvmField
    val OC_MODULE_KEY: Key<ExternalModule> = Key.create(ExternalModule::class.java, ProjectKeys.PROJECT.processingWeight + 1)
  }
}
