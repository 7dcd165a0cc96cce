package com.jetbrains.cidr.lang.workspace

import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.cidr.lang.OCLanguageKind
import java.util.stream.Stream

/**
 * One build configuration: the compiler settings of each language, and of single files.
 */
interface OCResolveConfiguration {
  fun getCompilerSettings(kind: OCLanguageKind, file: VirtualFile?): OCCompilerSettings

  fun getCompilerSettings(kind: OCLanguageKind): OCCompilerSettings

  fun getAllCompilerSettings(): Stream<OCCompilerSettings>
}
