/*
 * Holds the single helper shared by the open processor, which matches files named
 * compile_commands.json.
 */
package com.jetbrains.cidr.cpp.compdb.wizard

import com.jetbrains.cidr.ProjectOpenFileHelper
import org.jetbrains.annotations.VisibleForTesting

@VisibleForTesting
object CompDBProjectOpenUtils {
  val helper = ProjectOpenFileHelper(listOf("compile_commands.json"), DATA_KEY)
}
