package com.jetbrains.cidr.lang.daemon.clang.clangd.lsp

import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.cidr.lang.daemon.clang.ClangUtils
import java.io.File
import java.net.URI

/**
 * Turns local paths into the paths and URIs clangd sees: unchanged locally, inside the distribution under WSL.
 * The boolean arguments ask for the canonical path instead of the path as given.
 */
class ClangUrlConverter(private val wslDistro: String?) {
  fun isWslMode(): Boolean = wslDistro != null

  /** Under WSL "C:\a" becomes "/mnt/c/a" and "//wsl$/Distro/x" becomes "/x"; other paths stay. */
  fun fixWslPathWhenRequired(path: String): String {
    if (!isWslMode()) return path
    val slashPath = FileUtil.toSystemIndependentName(path)
    if (ClangUtils.startsWithAnyUNCPrefix(slashPath)) return "/" + ClangUtils.pathWithoutUNCPrefix(slashPath).substringAfter('/', "")
    val drive = Regex("([A-Za-z]):/?(.*)").matchEntire(slashPath) ?: return slashPath
    return ClangUtils.DEFAULT_WSL_MNT_PATH + drive.groupValues[1].lowercase() + "/" + drive.groupValues[2]
  }

  /** "" for an empty path. */
  fun path2ClangdPath(file: File, canonical: Boolean): String =
    if (file.path.isEmpty()) "" else fixWslPathWhenRequired(if (canonical) file.canonicalPath else file.absolutePath)

  fun toUri(file: VirtualFile): String = toUri(File(file.path), false)

  fun toUri(file: File, canonical: Boolean): String =
    URI("file", "", FileUtil.toSystemIndependentName(path2ClangdPath(file, canonical)).let { if (it.startsWith("/")) it else "/$it" }, null)
      .toString()

  fun fromWslPath(path: String): String = if (isWslMode()) ClangUtils.getSystemIndependentUNCPrefix() + wslDistro + path else path
}
