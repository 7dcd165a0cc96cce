/*
 * Builds the external-system project model from a compile_commands.json. resolveProjectInfo sends
 * a start event, then reads the database through readCommands. readCommands parses it with Gson
 * and turns each entry into an ExternalFileCommand, splitting a plain command string with
 * splitCommand when no argument list is given. The module and the toolchain description are then
 * attached as children of the project node, and the finish event is sent. A read or parse failure
 * sends a failure finish event before the exception is rethrown.
 */
package com.jetbrains.cidr.cpp.compdb.project

import com.google.gson.Gson
import com.intellij.openapi.externalSystem.model.DataNode
import com.intellij.openapi.externalSystem.model.ExternalSystemException
import com.intellij.openapi.externalSystem.model.ProjectKeys
import com.intellij.openapi.externalSystem.model.project.ProjectData
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListener
import com.intellij.openapi.externalSystem.model.task.event.ExternalSystemFinishEventImpl
import com.intellij.openapi.externalSystem.model.task.event.ExternalSystemStartEventImpl
import com.intellij.openapi.externalSystem.model.task.event.ExternalSystemTaskExecutionEvent
import com.intellij.openapi.externalSystem.model.task.event.FailureImpl
import com.intellij.openapi.externalSystem.model.task.event.FailureResultImpl
import com.intellij.openapi.externalSystem.model.task.event.OperationResult
import com.intellij.openapi.externalSystem.model.task.event.SuccessResultImpl
import com.intellij.openapi.externalSystem.model.task.event.TaskOperationDescriptorImpl
import com.intellij.openapi.externalSystem.service.project.ExternalSystemProjectResolver
import com.jetbrains.cidr.cpp.compdb.CompDBBundle
import com.jetbrains.cidr.cpp.compdb.ID
import com.jetbrains.cidr.cpp.compdb.settings.CompDBExecutionSettings
import com.jetbrains.cidr.cpp.external.system.model.ExternalFileCommand
import com.jetbrains.cidr.cpp.external.system.model.ExternalModule
import java.io.File

/**
 * Reads the compile_commands.json of a linked folder into a project node with one module of file commands and the
 * toolchain used. The parse is reported to the listener as one operation that succeeds or fails.
 */
class CompDBProjectResolver : ExternalSystemProjectResolver<CompDBExecutionSettings> {
  override fun resolveProjectInfo(id: ExternalSystemTaskId, projectPath: String, settings: CompDBExecutionSettings?,
                                  listener: ExternalSystemTaskNotificationListener): DataNode<ProjectData> {
    // A path to the database file itself is replaced by its folder, so both forms of the linked
    // path work.
    val dir = File(projectPath).let { if (it.isFile) it.parentFile else it }
    val descriptor = TaskOperationDescriptorImpl(CompDBBundle.message("resolve.task.name"), System.currentTimeMillis())
    // Start and finish events share the id parse:<task id> and the same descriptor, so the
    // listener can pair them.
    val event = EventData("parse:$id", descriptor, ExternalSystemStartEventImpl("parse:$id", descriptor))
    listener.onStatusChange(ExternalSystemTaskExecutionEvent(id, event.startEvent))
    // Local helper, so that success and failure report the same operation.
    fun finish(result: OperationResult) =
      listener.onStatusChange(ExternalSystemTaskExecutionEvent(id, ExternalSystemFinishEventImpl(event.id, event.descriptor, result)))

    val commands = try {
      readCommands(dir)
    }
    catch (e: Exception) {
      // Some exceptions carry no message; toString then gives at least the class name.
      val message = e.message ?: e.toString()
      finish(FailureResultImpl(listOf(FailureImpl(message))))
      // The failure event goes out first, then the import fails with the same message.
      throw ExternalSystemException(message)
    }
    // The folder name is the project name, and the folder path fills both remaining path fields.
    val project = DataNode(ProjectKeys.PROJECT, ProjectData(ID, dir.name, dir.path, dir.path), null)
    project.createChild(ExternalModule.OC_MODULE_KEY, ExternalModule(dir.name, commands))
    project.createChild(CompDBStateData.COMPDB_STATE_DATA_KEY,
                        CompDBStateData((settings ?: CompDBExecutionSettings(null)).toolsetDescription))
    finish(SuccessResultImpl())
    return project
  }

  /**
   * Gson fills fields regardless of Kotlin nullability and leaves missing keys null, so every
   * field is nullable and checked below.
   */
  private class Entry(val directory: String?, val file: String?, val command: String?, val arguments: List<String>?)

  /**
   * The database is found ignoring case, as CompDBUtil.isCompDBFile accepts it.
   */
  private fun readCommands(dir: File): List<ExternalFileCommand> {
    /**
     * listFiles gives null for a missing or unreadable folder, which also ends in the not-found
     * error.
     */
    val database = dir.listFiles()?.firstOrNull { it.isFile && it.name.equals("compile_commands.json", true) }
                   ?: throw ExternalSystemException(CompDBBundle.message("resolve.error.not.found", dir.path))
    fun malformed(reason: String): Nothing = throw ExternalSystemException(CompDBBundle.message("resolve.error.malformed", reason))
    val entries = try {
      // An empty file makes Gson return null, read as no entries; single array elements may also
      // be null.
      Gson().fromJson(database.readText(), Array<Entry?>::class.java) ?: emptyArray()
    }
    catch (e: RuntimeException) {
      // Gson reports syntax errors and type mismatches as runtime exceptions; all of them become a
      // malformed-database error.
      malformed(e.message ?: e.toString())
    }
    return entries.mapIndexed { i, entry ->
      val directory = entry?.directory ?: malformed("entry $i has no directory")
      val file = entry.file ?: malformed("entry $i has no file")
      // The arguments list wins, and command is split only when arguments is absent.
      val arguments = entry.arguments ?: entry.command?.let(::splitCommand) ?: malformed("entry $i has no command")
      // A relative file is resolved against the entry's directory and an absolute one stays as is;
      // directory /b with file a.c gives /b/a.c.
      ExternalFileCommand(File(directory).resolve(file).path, directory, arguments)
    }
  }

  /**
   * Splits a command line as a shell does: quotes group, a backslash escapes the next character (not within '').
   */
  private fun splitCommand(command: String): List<String> {
    val result = mutableListOf<String>()
    val current = StringBuilder()
    var inArgument = false
    var quote: Char? = null
    var i = 0
    // For example, cc -DX="a b" 'y z' gives cc, -DX=a b and y z.
    while (i < command.length) {
      val c = command[i++]
      when {
        // Outside single quotes a backslash copies the next character literally, even a quote or a
        // space. A trailing backslash fails the length test and is kept as text.
        c == '\\' && quote != '\'' && i < command.length -> current.append(command[i++]).also { inArgument = true }
        // Inside quotes every character but the matching quote is literal, so a double quote
        // inside single quotes is kept.
        quote != null -> if (c == quote) quote = null else current.append(c)
        // An opening quote starts an argument even if it stays empty, so "" yields an empty
        // argument.
        c == '"' || c == '\'' -> { quote = c; inArgument = true }
        // Runs of whitespace yield no empty arguments, since only a pending argument is flushed.
        c.isWhitespace() -> if (inArgument) { result += current.toString(); current.clear(); inArgument = false }
        else -> current.append(c).also { inArgument = true }
      }
    }
    // Flushes the last argument; an unclosed quote keeps the text read so far.
    if (inArgument) result += current.toString()
    return result
  }
}
