/*
 * Writes at debug level the first line a tool printed for its version, naming the tool and the
 * executable it ran.
 */
package com.jetbrains.cidr.cpp

import com.intellij.openapi.diagnostic.Logger
import java.io.File

object CPPLog {
  private val LOG = Logger.getInstance(CPPLog::class.java)

  fun logReadVersion(toolName: String, executable: File, firstLine: String) {
    LOG.debug("$toolName version read from $executable: $firstLine")
  }
}
