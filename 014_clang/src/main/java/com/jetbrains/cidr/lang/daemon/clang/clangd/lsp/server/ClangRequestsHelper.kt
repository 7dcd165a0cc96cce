package com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.server

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption

/**
 * The helper files that clangd commands refer to, copied once from the resources to a temporary folder.
 */
object ClangRequestsHelper {
  private val FILES = listOf("arm_sve_workaround.h", "qt/QtCore/qtmacros.h")

  private val folder: Path by lazy {
    val dir = Files.createTempDirectory("clangd-helpers")
    for (name in FILES) {
      val target = Files.createDirectories(dir.resolve(name).parent).resolve(dir.resolve(name).fileName)
      ClangRequestsHelper::class.java.getResourceAsStream("/clangd/$name")!!.use { Files.copy(it, target, StandardCopyOption.REPLACE_EXISTING) }
    }
    dir
  }

  /** The header force-included for GCC on ARM with NEON. */
  @JvmStatic
  fun getArmSveWorkaroundPath(): String = folder.resolve(FILES[0]).toString()

  /** The folder whose QtCore subfolder holds the Qt macros. */
  @JvmStatic
  fun getMacrosParentPath(): String = folder.resolve("qt").toString()
}
