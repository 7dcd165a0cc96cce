package com.jetbrains.cidr.system

import com.intellij.util.io.BaseOutputReader

/**
 * A pseudo-terminal process is read as a terminal; other options stay.
 */
fun readerOptions(parameters: CidrProcessBuilder.Parameters, options: BaseOutputReader.Options): BaseOutputReader.Options =
  if (parameters.isPty) BaseOutputReader.Options.forTerminalPtyProcess() else options
