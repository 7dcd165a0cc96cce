package com.jetbrains.cidr.execution.testing.google

object CidrGoogleTestConstants {
  /**
   * The macros that define tests, plus those that instantiate and register parameterized and typed ones.
   */
  @JvmField
  val GOOGLE_TEST_MACRO_PLUS_NAMES: Collection<String> = listOf(
    "TEST", "TEST_F", "TEST_P", "TYPED_TEST", "TYPED_TEST_P", "INSTANTIATE_TEST_SUITE_P", "INSTANTIATE_TEST_CASE_P",
    "INSTANTIATE_TYPED_TEST_SUITE_P", "REGISTER_TYPED_TEST_SUITE_P"
  )

  /**
   * Library names as given to the linker and as imported build-system targets.
   */
  @JvmField
  val GOOGLE_TEST_LIB_NAMES: Set<String> = setOf(
    "gtest", "gtest_main", "gmock", "gmock_main",
    "GTest::gtest", "GTest::gtest_main", "GTest::gmock", "GTest::gmock_main", "GTest::GTest", "GTest::Main"
  )
}
