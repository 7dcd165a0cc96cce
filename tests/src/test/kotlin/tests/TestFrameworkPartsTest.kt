/*
 * Checks how the Boost.Test and Google Test integrations are wired in: detectors that recognise
 * test sources and link libraries, run configuration types with their data and editors, and
 * producers that create a configuration from the caret position. A single mixed source with nested
 * Boost suites, a plain function and a Google Test fixture lets each producer be probed at several
 * offsets. Every extension list is expected in the order Boost, then Google Test, because the
 * tests destructure and zip them by position. Each test gets a fresh Project, which is disposed
 * afterwards.
 */
package tests

import com.intellij.execution.actions.ConfigurationContext
import com.intellij.execution.actions.LazyRunConfigurationProducer
import com.intellij.execution.configurations.ConfigurationType
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.psi.PsiFileFactory
import com.jetbrains.cidr.execution.testing.CidrTestFrameworkDetector
import com.jetbrains.cidr.execution.testing.CidrTestRunConfiguration
import com.jetbrains.cidr.execution.testing.CidrTestRunConfigurationTypeBase
import com.jetbrains.cidr.execution.testing.boost.CidrBoostTestRunConfigurationData
import com.jetbrains.cidr.execution.testing.boost.CidrBoostTestRunConfigurationEditor
import com.jetbrains.cidr.execution.testing.boost.CidrBoostTestRunConfigurationType
import com.jetbrains.cidr.execution.testing.google.CidrGoogleTestRunConfigurationData
import com.jetbrains.cidr.execution.testing.google.CidrGoogleTestRunConfigurationEditor
import com.jetbrains.cidr.execution.testing.google.CidrGoogleTestRunConfigurationType
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.nio.file.Path
import javax.swing.JTextField

class TestFrameworkPartsTest {
  private val project = Project(Path.of("testing"))
  /**
   * Probe offsets come from indexOf, which takes the first match, so each probe text below occurs
   * only once here. helper sits inside Outer but after Inner has ended.
   */
  private val source = """
    #include <boost/test/unit_test.hpp>
    BOOST_AUTO_TEST_SUITE(Outer)
    BOOST_AUTO_TEST_SUITE(Inner)
    BOOST_AUTO_TEST_CASE(adds) { BOOST_TEST(1 + 1 == 2); }
    BOOST_AUTO_TEST_CASE(subtracts) { BOOST_TEST(1 - 1 == 0); }
    BOOST_AUTO_TEST_SUITE_END()
    int helper() { return 0; }
    BOOST_AUTO_TEST_SUITE_END()
    class Math : public testing::Test {};
    TEST_F(Math, Multiplies) { EXPECT_EQ(6, 2 * 3); }
  """.trimIndent()

  @AfterEach
  fun dispose() = Disposer.dispose(project)

  @Test
  fun `detectors match their header, macros and link libraries`() {
    // Destructuring assumes exactly this order: Boost first, then Google Test.
    val (boost, gtest) = CidrTestFrameworkDetector.EP_NAME.extensionList
    assertSame(CidrBoostTestRunConfigurationType.getInstance(), boost.testConfigurationType)
    assertSame(CidrGoogleTestRunConfigurationType.getInstance(), gtest.testConfigurationType)
    assertTrue(boost.isTestFile("#include <boost/test/included/unit_test.hpp>"))
    // The rejection of "unit_testXhpp" shows that the dot before hpp is matched literally, not as
    // a wildcard.
    assertFalse(boost.isTestFile("#include <unit_testXhpp>"))
    // A Boost test macro alone, without the header, is enough.
    assertTrue(boost.isTestFile("BOOST_FIXTURE_TEST_CASE(t, F) {}"))
    assertFalse(gtest.isTestFile("BOOST_AUTO_TEST_CASE(t) { BOOST_TEST(true); }"))
    assertTrue(gtest.isTestFile("#include \"gtest/gtest.h\""))
    // GTest::gtest_main in the list matches only the Google detector; pthread plays no part.
    assertEquals(listOf(true, false), listOf(gtest, boost).map { it.isTestLibrary(listOf("pthread", "GTest::gtest_main")) })
    assertEquals(listOf(true, false), listOf(boost, gtest).map { it.isTestLibrary(listOf("boost_unit_test_framework")) })
    // Boost libraries other than the unit test framework do not count.
    assertFalse(boost.isTestLibrary(listOf("boost_filesystem")))
  }

  @Test
  fun `configuration types make configurations with their framework's test data and editor`() {
    // filterIsInstance keeps only the test run configuration types, and the expected list fixes
    // their order.
    val types = ConfigurationType.CONFIGURATION_TYPE_EP.extensionList.filterIsInstance<CidrTestRunConfigurationTypeBase>()
    assertEquals(listOf(CidrBoostTestRunConfigurationType.getInstance(), CidrGoogleTestRunConfigurationType.getInstance()), types)
    assertEquals(
      listOf("CMakeBoostTestRunConfigurationType Boost.Test Boost Test", "CMakeGoogleTestRunConfigurationType GTest Google Test"),
      types.map { "${it.id} ${it.displayName} ${it.frameworkId}" })
    val expected = listOf(
      CidrBoostTestRunConfigurationData::class.java to CidrBoostTestRunConfigurationEditor::class.java,
      CidrGoogleTestRunConfigurationData::class.java to CidrGoogleTestRunConfigurationEditor::class.java)
    for ((type, classes) in types.zip(expected)) {
      // The help topic is the fixed prefix followed by the type id.
      assertEquals("reference.dialogs.rundebug.${type.id}", type.helpTopic)
      assertEquals(16, type.icon.iconWidth)
      // Each factory's template configuration must carry its own type and its framework's test
      // data class.
      val configuration = type.factory.createTemplateConfiguration(project) as CidrTestRunConfiguration
      assertSame(type, configuration.type)
      assertInstanceOf(classes.first, configuration.testData)
      @Suppress("UNCHECKED_CAST")
      val editor = configuration.configurationEditor as SettingsEditor<CidrTestRunConfiguration>
      assertInstanceOf(classes.second, editor)
      // resetFrom loads the configuration into the editor. single fails unless the editor's top
      // level holds exactly one text field. The typed pattern reaches testData only through
      // applyTo.
      editor.resetFrom(configuration)
      (editor.component.components.single { it is JTextField } as JTextField).text = "Outer"
      editor.applyTo(configuration)
      assertEquals("Outer", configuration.testData.testPattern)
    }
  }

  @Test
  fun `producers bind the innermost test or suite around the caret`() {
    val file = PsiFileFactory.getInstance(project).createFileFromText("tests.cpp", source)
    fun at(text: String) = ConfigurationContext(file.findElementAt(source.indexOf(text)))
    @Suppress("UNCHECKED_CAST")
    val producers = LazyRunConfigurationProducer.EP_NAME.extensionList as List<LazyRunConfigurationProducer<RunConfiguration>>
    // A producer returns null for a context it does not handle, and mapNotNull drops those nulls,
    // so the list size shows how many producers claimed the caret.
    fun made(text: String) = producers.mapNotNull { it.createConfigurationFromContext(at(text))?.configuration }
    fun names(text: String) = made(text).map { "${it.type.id}: ${it.name}" }

    // On a test name, the Boost name is the full suite path joined with slashes.
    assertEquals(listOf("CMakeBoostTestRunConfigurationType: Outer/Inner/adds"), names("adds"))
    // A caret inside a test body still picks the enclosing test.
    assertEquals(listOf("CMakeBoostTestRunConfigurationType: Outer/Inner/subtracts"), names("1 - 1"))
    // helper lies outside Inner but inside Outer, so only the suite Outer is bound.
    assertEquals(listOf("CMakeBoostTestRunConfigurationType: Outer"), names("helper"))
    // A Google Test name is the fixture and the test joined with a dot.
    assertEquals(listOf("CMakeGoogleTestRunConfigurationType: Math.Multiplies"), names("EXPECT_EQ"))
    // Neither the fixture class declaration nor the include line yields a configuration.
    assertEquals(listOf<String>(), names("class"))
    assertEquals(listOf<String>(), names("#include"))

    val (boost, gtest) = producers
    val adds = made("adds").single()
    // Another offset in the same test matches. A sibling test or a place outside any test does
    // not.
    assertTrue(boost.isConfigurationFromContext(adds, at("1 + 1")))
    assertFalse(boost.isConfigurationFromContext(adds, at("subtracts")))
    assertFalse(boost.isConfigurationFromContext(adds, at("class")))
    assertTrue(gtest.isConfigurationFromContext(made("Multiplies").single(), at("2 * 3")))
  }
}
