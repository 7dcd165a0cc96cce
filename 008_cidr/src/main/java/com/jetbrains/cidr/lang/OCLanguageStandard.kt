package com.jetbrains.cidr.lang

/**
 * A C or C++ language standard with the -std= spellings that name it, the one for the command line first.
 */
enum class OCLanguageStandard(private val year: Int, spellings: String) {
  C89(1989, "c89 c90"), C99(1999, "c99 c9x"), C11(2011, "c11 c1x"), C17(2017, "c17 c18"), C23(2023, "c2x c23"),
  GNU89(1989, "gnu89 gnu90"), GNU99(1999, "gnu99 gnu9x"), GNU11(2011, "gnu11 gnu1x"), GNU17(2017, "gnu17 gnu18"), GNU23(2023, "gnu2x gnu23"),
  CPP98(1998, "c++98"), CPP03(2003, "c++03"), CPP11(2011, "c++11 c++0x"), CPP14(2014, "c++14 c++1y"), CPP17(2017, "c++17 c++1z"),
  CPP20(2020, "c++20 c++2a"), CPP23(2023, "c++2b c++23"),
  GNU_CPP98(1998, "gnu++98"), GNU_CPP03(2003, "gnu++03"), GNU_CPP11(2011, "gnu++11 gnu++0x"), GNU_CPP14(2014, "gnu++14 gnu++1y"),
  GNU_CPP17(2017, "gnu++17 gnu++1z"), GNU_CPP20(2020, "gnu++20 gnu++2a"), GNU_CPP23(2023, "gnu++2b gnu++23");

  private val names = spellings.split(' ')
  private val cpp = "++" in names[0]
  private val gnu = names[0].startsWith("gnu")

  val commandLineFlag: String get() = "-std=" + names[0]

  /** The same language at this or a later version; a GNU standard counts as its ISO one. */
  fun supports(other: OCLanguageStandard): Boolean = cpp == other.cpp && year >= other.year

  fun toGNU(): OCLanguageStandard = if (gnu) this else entries.first { it.gnu && it.cpp == cpp && it.year == year }

  companion object {
    /** The standard of the last -std= argument (the one the compiler obeys), or null when it is missing or unknown. */
    @JvmStatic
    fun findLanguageStandard(args: List<String>): OCLanguageStandard? =
      args.lastOrNull { it.startsWith("-std=") }?.let { arg -> entries.find { arg.substring(5) in it.names } }

    @JvmStatic
    fun latestC(): OCLanguageStandard = C23

    @JvmStatic
    fun latestCpp(): OCLanguageStandard = CPP23
  }
}
