/*
 * Runs performance-testing playback scripts against a project opened in the temporary folder and
 * checks each command of the single registered command provider. The play helper swaps System.out
 * for an in-memory stream while PlaybackRunner executes a script. A test therefore gets both the
 * failure text, null on success, and whatever the commands printed. The original stream is
 * restored even if the run throws, and the project is disposed after every test.
 */
package tests

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.playback.PlaybackRunner
import com.intellij.openapi.util.Disposer
import com.jetbrains.performancePlugin.CommandProvider
import examples.BackgroundTaskAction
import examples.openEditor
import host.Host
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Path

class PerformanceTestingTest {
  @TempDir
  lateinit var dir: Path
  /**
   * Lazy because dir is injected after construction; the first play call opens the project inside
   * the injected folder.
   */
  private val project: Project by lazy { Host.openProject(dir) }

  @AfterEach
  fun dispose() = Disposer.dispose(project)

  /** Plays [script]; returns the failure (or null) and what the commands wrote to the console. */
  private fun play(script: String): Pair<String?, String> {
    val out = ByteArrayOutputStream()
    val console = System.out
    // Autoflush is on, so each line a command prints reaches the buffer before it is read.
    System.setOut(PrintStream(out, true))
    try {
      // Both parts of the pair are evaluated before finally restores the console, so the captured
      // text is complete.
      return PlaybackRunner(script, project).run() to out.toString()
    }
    finally {
      System.setOut(console)
    }
  }

  @Test
  fun `every key of the registered provider creates its command`() {
    // single() fails the test if the extension point holds no provider or more than one.
    val provider = ExtensionPointName<CommandProvider>("com.jetbrains.performancePlugin.commandProvider").extensionList.single()
    // Each factory is called with "<key> x" and 1, and the simple class name shows which command
    // the key creates; for example "%syncAction x" gives SyncActionCommand.
    assertEquals(mapOf(
      "%CLionDummyCommand" to "CLionDummyCommand", "%syncAction" to "SyncActionCommand",
      "%waitAllTasksFinished" to "WaitAllTasksFinishedCommand", "%waitFirstTestGutter" to "WaitFirstTestGutterCommand",
      "%clionGotoDeclaration" to "GoToDeclarationCommand", "%CLionSetSystemProperty" to "CLionSetSystemPropertyCommand",
      "%CLionSetLoggerLevel" to "CLionSetLoggerLevel"),
      provider.commands.mapValues { (key, create) -> create.getCommand("$key x", 1).javaClass.simpleName })
    // The dummy command succeeds and prints its class name and text, indented by four spaces and
    // followed by a newline.
    assertEquals(null to "    -CLionDummyCommand: %CLionDummyCommand\n", play("%CLionDummyCommand"))
  }

  @Test
  fun `syncAction waits for the background task the action started, and only briefly when it started none`() {
    // The test expects BackgroundTaskAction to start a background task; the anonymous action does
    // nothing and serves as the no-task case.
    ActionManager.getInstance().registerAction("Tests.BackgroundTask", BackgroundTaskAction())
    ActionManager.getInstance().registerAction("Tests.NoTask", object : AnAction() {
      override fun actionPerformed(e: AnActionEvent) {}
    })
    val (failure, out) = play("%syncAction Tests.BackgroundTask\n%syncAction Tests.NoTask")
    assertNull(failure)
    // Blank lines are dropped and each line keeps only what follows the command's prefix; the flag
    // is expected true for the task-starting action and false for the no-op.
    assertEquals(listOf("wait true: %action Tests.BackgroundTask", "wait false: %action Tests.NoTask"),
      out.lines().filter { it.isNotEmpty() }.map { it.substringAfter("SyncActionCommand: ") })
  }

  @Test
  fun `waitAllTasksFinished completes once no background task runs`() {
    // The task sleeps 300 ms before setting done, so done stays false unless the command actually
    // waited for it.
    var done = false
    ProgressManager.getInstance().run(object : Task.Backgroundable(project, "t") {
      override fun run(indicator: ProgressIndicator) {
        Thread.sleep(300)
        done = true
      }
    })
    assertNull(play("%waitAllTasksFinished").first)
    assertTrue(done)
  }

  @Test
  fun `waitFirstTestGutter completes on the first test mark and fails after its timeout`() {
    // The first editor contains a TEST macro for the 5-second wait to find; the second has none,
    // so the 1-second wait fails with the exact message.
    openEditor(project, "void f();\nTEST(A, B) {}\n")
    assertNull(play("%waitFirstTestGutter 5").first)
    openEditor(project, "void f();\n")
    assertEquals("line 1: %waitFirstTestGutter 1: No test gutter mark within 1 s", play("%waitFirstTestGutter 1").first)
  }

  @Test
  fun `clionGotoDeclaration moves the caret to the declaration, and fails with nothing to navigate`() {
    // The <caret> marker places the caret on the call; offset 4 is where sum starts in "int
    // sum(int a);", after the four characters of "int ".
    val editor = openEditor(project, "int sum(int a);\nint x = <caret>sum(1);\n")
    assertNull(play("%clionGotoDeclaration").first)
    assertEquals(4, editor.caretModel.offset)
    // Offset 3 is the space after "int" on the first line, where nothing resolves, so the command
    // fails and names that offset.
    editor.caretModel.moveToOffset(3)
    assertEquals("line 1: %clionGotoDeclaration: No declaration found at offset 3", play("%clionGotoDeclaration").first)
  }

  @Test
  fun `CLionSetSystemProperty sets the property and needs a name`() {
    withProperty("tests.prop", null) {
      // The value "4 2" shows that everything after the name, spaces included, becomes the
      // property value.
      assertNull(play("%CLionSetSystemProperty tests.prop 4 2").first)
      assertEquals("4 2", System.getProperty("tests.prop"))
    }
    // With no name after the command, the failure text is expected to contain a usage hint.
    assertTrue(play("%CLionSetSystemProperty ").first!!.contains("Usage"))
  }

  @Test
  fun `CLionSetLoggerLevel sets the category's level and refuses an unknown one`() {
    // The category starts without debug enabled, so the later check proves the command changed it.
    assertFalse(Logger.getInstance("#tests.perf").isDebugEnabled)
    try {
      assertNull(play("%CLionSetLoggerLevel #tests.perf DEBUG").first)
      assertTrue(Logger.getInstance("#tests.perf").isDebugEnabled)
    }
    finally {
      // Clearing the java.util.logging level in finally resets the category even if an assertion
      // failed, so other tests see the default.
      java.util.logging.Logger.getLogger("#tests.perf").level = null
    }
    // An unrecognised level name is refused with a usage message instead of being applied.
    assertTrue(play("%CLionSetLoggerLevel #tests.perf LOUD").first!!.contains("Usage"))
  }
}
