// 016_performanceTesting: plays a script file (first argument) on a project folder (second argument), with an action
// "Example.BackgroundTask" registered and the folder's .cpp file open in an editor (caret at "<caret>").
package examples

import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.codeInsight.daemon.impl.DaemonCodeAnalyzerImpl
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.CaretModel
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.playback.PlaybackRunner
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.PsiReference
import host.Host
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.extension
import kotlin.io.path.readText

fun main(args: Array<String>) {
  val dir = Path.of(args[1])
  val project = Host.openProject(dir)
  ActionManager.getInstance().registerAction("Example.BackgroundTask", BackgroundTaskAction())
  Files.list(dir).filter { it.extension == "cpp" }.findFirst().ifPresent { openEditor(project, it.readText()) }
  println(PlaybackRunner(Files.readString(Path.of(args[0])), project).run()?.let { "Script failed at $it" } ?: "Script passed")
}

/** Starts a background task of about a second. */
class BackgroundTaskAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {
    ProgressManager.getInstance().run(object : Task.Backgroundable(e.project, "Example task") {
      override fun run(indicator: ProgressIndicator) = Thread.sleep(1000)
    })
  }
}

/** Opens [source] in the selected editor; the host's daemon marks each TEST line a moment later. */
fun openEditor(project: Project, source: String): Editor {
  val editor = TextEditor(source.replace("<caret>", ""), source.indexOf("<caret>").coerceAtLeast(0))
  val file = PsiFileFactory.getInstance(project).createFileFromText("open.cpp", editor.text)
  PsiDocumentManager.getInstance(project).setPsiFile(editor, NamesFile(file, editor))
  FileEditorManager.getInstance(project).selectedTextEditor = editor
  ApplicationManager.getApplication().executeOnPooledThread {
    Thread.sleep(300)
    val marks = Regex("\\bTEST\\w*\\(").findAll(editor.text)
      .map { LineMarkerInfo(file.findElementAt(it.range.first)!!, AllIcons.RunConfigurations.TestState.Run) }
    DaemonCodeAnalyzerImpl.setLineMarkers(editor, project, marks.toList())
  }
  return editor
}

/** An editor over text in memory: its own document and caret. */
class TextEditor(private val content: String, private var caret: Int) : Editor, Document, CaretModel {
  override fun getDocument() = this
  override fun getCaretModel() = this
  override fun getText() = content
  override fun getOffset() = caret
  override fun moveToOffset(offset: Int) {
    caret = offset
  }
}

/** An element of the open file; navigating to it moves the caret there. */
class Place(leaf: PsiElement, private val editor: Editor) : PsiElement by leaf, Navigatable {
  override fun navigate(requestFocus: Boolean) = editor.caretModel.moveToOffset(textOffset)
}

/** The host's language: a name refers to its first occurrence in the file. */
class NamesFile(private val file: PsiFile, private val editor: Editor) : PsiFile by file {
  override fun findReferenceAt(offset: Int): PsiReference? {
    val name = file.findElementAt(offset)?.text?.takeIf { Regex("[A-Za-z_]\\w*").matches(it) } ?: return null
    return PsiReference { Place(file.findElementAt(Regex("\\b$name\\b").find(file.text)!!.range.first)!!, editor) }
  }
}
