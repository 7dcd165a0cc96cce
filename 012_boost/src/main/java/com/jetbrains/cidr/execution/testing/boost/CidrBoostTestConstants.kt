/*
 * Names for spotting Boost.Test use: the macros that declare test cases and suites, and the test
 * libraries, each library given both as a linker name and as a Boost:: target.
 */
package com.jetbrains.cidr.execution.testing.boost

object CidrBoostTestConstants {
  /**
   * Also lists suite-end and template variants, so matching by plain name finds them too.
   */
  @JvmField
  val BOOST_TEST_MACRO_NAMES: Collection<String> = listOf(
    "BOOST_AUTO_TEST_CASE", "BOOST_AUTO_TEST_SUITE", "BOOST_AUTO_TEST_SUITE_END", "BOOST_FIXTURE_TEST_CASE",
    "BOOST_FIXTURE_TEST_SUITE", "BOOST_AUTO_TEST_CASE_TEMPLATE", "BOOST_FIXTURE_TEST_CASE_TEMPLATE",
    "BOOST_DATA_TEST_CASE", "BOOST_DATA_TEST_CASE_F", "BOOST_PARAM_TEST_CASE", "BOOST_TEST_CASE"
  )

  /**
   * Library names as given to the linker and as imported build-system targets.
   */
  @JvmField
  val BOOST_TEST_LIB_NAMES: Set<String> = setOf(
    "boost_unit_test_framework", "boost_test_exec_monitor", "boost_prg_exec_monitor",
    "Boost::unit_test_framework", "Boost::test_exec_monitor", "Boost::prg_exec_monitor"
  )
}
