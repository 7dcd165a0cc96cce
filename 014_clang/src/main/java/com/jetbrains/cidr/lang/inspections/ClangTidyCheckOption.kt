package com.jetbrains.cidr.lang.inspections

/**
 * One option of a clang-tidy check, e.g. "modernize-use-nullptr.NullMacros" = "NULL".
 */
class ClangTidyCheckOption(val optionName: String, val optionValue: String)
