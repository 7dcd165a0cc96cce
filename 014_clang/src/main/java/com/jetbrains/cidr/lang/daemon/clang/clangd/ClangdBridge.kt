package com.jetbrains.cidr.lang.daemon.clang.clangd

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.cidr.lang.settings.FileExtensionPair

/**
 * What the clangd support asks of the rest of the language support: the project's source and header extensions.
 */
object ClangdBridge {
  @JvmField
  val CLANGD_SHOW_ERRORS_ON: Key<Boolean> = Key.create("CLANGD_SHOW_ERRORS_ON")

  private val FILE_EXTENSIONS = Key.create<List<FileExtensionPair>>("CLANGD_FILE_EXTENSIONS")
  private val HEADER_EXTENSIONS = setOf("h", "hh", "hpp", "hxx", "h++", "inl", "ipp", "tcc", "cuh")

  @JvmStatic
  fun getFileExtensions(project: Project): List<FileExtensionPair> =
    project.getUserData(FILE_EXTENSIONS) ?: listOf(FileExtensionPair("cpp", "h"), FileExtensionPair("cpp", "hpp"))

  /** Followed by a code style change, as when the extensions are edited in the code style settings. */
  @JvmStatic
  fun setFileExtensions(project: Project, pairs: List<FileExtensionPair>) = project.putUserData(FILE_EXTENSIONS, pairs)

  @JvmStatic
  fun isHeaderFile(project: Project, file: VirtualFile): Boolean {
    val extension = file.extension?.lowercase() ?: return false
    return extension in HEADER_EXTENSIONS || getFileExtensions(project).any { it.myHeaderExt.equals(extension, true) }
  }

  /** Every kind of server can run here. */
  @JvmStatic
  fun isClangdKindSupported(kind: ClangLanguageService.Kind): Boolean = true
}
