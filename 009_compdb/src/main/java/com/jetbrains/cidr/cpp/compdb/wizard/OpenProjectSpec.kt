package com.jetbrains.cidr.cpp.compdb.wizard

import java.io.File

/**
 * What a project opened on a compilation database was opened for.
 */
data class OpenProjectSpec(val databaseFile: File)
