package com.jetbrains.cidr.lang.workspace

import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.cidr.lang.toolchains.CidrCompilerSwitches
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerFeatures
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerKind
import com.jetbrains.cidr.lang.workspace.headerRoots.HeadersSearchPath
import java.io.File

/**
 * The compiler data of one language in one configuration; the defines are whole "#define NAME VALUE" lines.
 */
interface OCCompilerSettings {
  val compilerKind: OCCompilerKind?
  val compilerExecutable: File?
  val compilerWorkingDir: File?
  val headersSearchPaths: List<HeadersSearchPath>
  val preprocessorDefines: List<String>
  val compilerSwitches: CidrCompilerSwitches?
  val compilerFeatures: Map<OCCompilerFeatures.Type<*>, *>
  val implicitIncludes: List<VirtualFile>
}
