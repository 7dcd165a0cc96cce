// 012_boost, 013_google: asks the registered test framework detectors about a C++ file and link libraries, makes run
// configurations from carets put on the first occurrence of each given word, and edits the last one's test pattern
// through its settings editor, printing the editor's field before and the pattern after.
package examples

import com.intellij.execution.actions.ConfigurationContext
import com.intellij.execution.actions.LazyRunConfigurationProducer
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.util.Disposer
import com.intellij.psi.PsiFileFactory
import com.jetbrains.cidr.execution.testing.CidrTestFrameworkDetector
import com.jetbrains.cidr.execution.testing.CidrTestRunConfiguration
import host.Host
import java.io.File
import java.nio.file.Path
import javax.swing.JLabel
import javax.swing.JTextField

fun main(args: Array<String>) {
  val source = File(args[0])
  val libraries = args[1].split(',')
  val project = Host.openProject(Path.of(source.absoluteFile.parent))
  for (detector in CidrTestFrameworkDetector.EP_NAME.extensionList) {
    println("${detector.testConfigurationType.displayName}: test file ${detector.isTestFile(source.readText())}, " +
            "test library ${detector.isTestLibrary(libraries)}")
  }
  val file = PsiFileFactory.getInstance(project).createFileFromText(source.name, source.readText())
  var last: CidrTestRunConfiguration? = null
  for (word in args.drop(2)) {
    val context = file.findElementAt(file.text.indexOf(word))?.let(::ConfigurationContext)
    val made = LazyRunConfigurationProducer.EP_NAME.extensionList.mapNotNull { context?.let(it::createConfigurationFromContext) }
    if (made.isEmpty()) println("At '$word': no test or suite")
    for (configuration in made.map { it.configuration as CidrTestRunConfiguration }) {
      println("At '$word': ${configuration.type.displayName} configuration '${configuration.name}', " +
              "test data ${configuration.testData.javaClass.simpleName} with pattern ${configuration.testData.testPattern}")
      last = configuration
    }
  }
  val configuration = last ?: return
  @Suppress("UNCHECKED_CAST")
  val editor = configuration.configurationEditor as SettingsEditor<CidrTestRunConfiguration>
  editor.resetFrom(configuration)
  val field = editor.component.components.filterIsInstance<JTextField>().single()
  println("Editor ${editor.javaClass.simpleName}: ${editor.component.components.filterIsInstance<JLabel>().single().text} ${field.text}")
  field.text = field.text.replace(Regex("\\w+$"), "*")
  editor.applyTo(configuration)
  println("Edited pattern: ${configuration.testData.testPattern}")
  Disposer.dispose(project)
}
