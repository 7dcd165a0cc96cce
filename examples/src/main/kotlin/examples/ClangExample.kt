// 014_clang: opens a folder with a C++ file, takes the installed g++ (its -dM -E defines and include folders) as the
// file's compiler, prints the clangd command built for the file with the prepared defines, then the helpers' results.
package examples

import com.intellij.ide.trustedProjects.TrustedProjects
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.cidr.lang.CLanguageKind
import com.jetbrains.cidr.lang.OCLanguageKind
import com.jetbrains.cidr.lang.daemon.clang.ClangUtils
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.ClangUrlConverter
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.Cpp20ModulesContext
import com.jetbrains.cidr.lang.inspections.ClangTidyCheckOption
import com.jetbrains.cidr.lang.toolchains.CidrCompilerSwitches
import com.jetbrains.cidr.lang.workspace.OCCompilerSettings
import com.jetbrains.cidr.lang.workspace.OCResolveConfiguration
import com.jetbrains.cidr.lang.workspace.OCResolveConfigurations
import com.jetbrains.cidr.lang.workspace.OCWorkspaceInterner
import com.jetbrains.cidr.lang.workspace.compiler.GCCCompilerKind
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerFeatures
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerKind
import com.jetbrains.cidr.lang.workspace.headerRoots.HeadersSearchPath
import host.Host
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.exists
import kotlin.io.path.writeText

/** Compiler data as a build system reports it. */
data class CompilerSettings(
  override val compilerKind: OCCompilerKind?,
  override val compilerExecutable: File?,
  override val compilerWorkingDir: File?,
  override val headersSearchPaths: List<HeadersSearchPath>,
  override val preprocessorDefines: List<String>,
  override val compilerSwitches: CidrCompilerSwitches?,
  override val compilerFeatures: Map<OCCompilerFeatures.Type<*>, *> = emptyMap<OCCompilerFeatures.Type<*>, Any>(),
  override val implicitIncludes: List<VirtualFile> = emptyList(),
) : OCCompilerSettings

/** A configuration with one compiler per language; a language it lacks gets the first one. */
class Configuration(private val settings: Map<OCLanguageKind, OCCompilerSettings>) : OCResolveConfiguration {
  /**
   * The file is ignored, so every file of a language gets the same settings.
   */
  override fun getCompilerSettings(kind: OCLanguageKind, file: VirtualFile?) = getCompilerSettings(kind)
  /**
   * A language without an entry falls back to the map's first value; an empty map makes first()
   * throw NoSuchElementException.
   */
  override fun getCompilerSettings(kind: OCLanguageKind) = settings[kind] ?: settings.values.first()
  override fun getAllCompilerSettings() = settings.values.stream()
}

/**
 * Runs the command through sh -c with stderr merged into stdout and returns every output line once
 * the process closes its output.
 */
private fun run(command: String) = ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start().inputStream.reader().readLines()

/** The installed g++ with its defines and include folders, working in [dir]. */
fun gccSettings(dir: Path, switches: List<String>): CompilerSettings {
  // With -v, g++ prints its include search list while it preprocesses empty input; the merged
  // stderr puts that list among the returned lines.
  val search = run("g++ -E -x c++ - -v </dev/null")
  // Keeps only the lines strictly between the two markers; a missing end marker gives -1, and
  // subList then throws.
  val includes = search.subList(search.indexOf("#include <...> search starts here:") + 1, search.indexOf("End of search list."))
  // single() requires command -v to print exactly one line, the path of g++, and throws otherwise;
  // -dM -E on /dev/null yields the predefined macros, one #define per line.
  return CompilerSettings(GCCCompilerKind, File(run("command -v g++").single()), dir.toFile(),
                          includes.map { HeadersSearchPath(File(it.trim()).canonicalPath, HeadersSearchPath.Kind.SYSTEM) },
                          run("g++ -dM -E -x c++ /dev/null"), CidrCompilerSwitches(switches))
}

fun main(args: Array<String>) {
  // Without an argument a new temporary folder is used, so the sample files are always written
  // into it.
  val dir = if (args.isNotEmpty()) Path.of(args[0]).toAbsolutePath() else Files.createTempDirectory("clangd-example")
  // An existing main.cpp is left untouched; only a folder that lacks it gets the two sample files.
  if (!dir.resolve("main.cpp").exists()) {
    Files.createDirectories(dir)
    dir.resolve("util.h").writeText("inline int util(unsigned long n) { return (int)n; }\n")
    dir.resolve("main.cpp").writeText("#include <vector>\n#include \"util.h\"\nint main() { std::vector<int> v{1, 2}; return util(v.size()); }\n")
  }
  val project = Host.openProject(dir)
  TrustedProjects.setProjectTrusted(project, true)
  val main = LocalFileSystem.getInstance().findFileByPath("$dir/main.cpp")!!
  // These switches, -std=c++17 among them, become the compiler switches used for C++ files in the
  // configuration.
  val settings = gccSettings(dir, listOf("-std=c++17", "-Wall", "-I/opt/x", "-fcoroutines"))
  val configuration = Configuration(mapOf(CLanguageKind.CPP to settings))
  OCResolveConfigurations.register(project, configuration, true)
  // Builds the clangd compile command for main.cpp from the registered configuration, with
  // macros.h in the folder given as the path for the prepared defines; !! makes a null result fail
  // here.
  val command = ClangUtils.getCompilationCommand(ClangUrlConverter(null), project, main, "$dir/macros.h", Cpp20ModulesContext.EMPTY,
                                                 ClangUtils.ResolveInfo(configuration, main, CLanguageKind.CPP, false), OCWorkspaceInterner())!!
  println("Command: ${command.params.compilationCommand.joinToString(" ")}")
  println("File: ${command.params.fileUri}, entry: ${command.params.entryFileUri}, working folder: ${command.params.workingDirectory}")
  println("Trust: ${command.trustworthiness}")
  val defines = command.macroDefinitions!!.lines()
  println("Prepared defines (${defines.size} lines):\n${(defines.take(3) + "..." + defines.takeLast(6)).joinToString("\n")}")
  println("Header search paths: ${ClangUtils.headerSearchPathsForProject(project)!!.map { it.path }}")
  println("clangd on: ${ClangUtils.isClangdOn(project)}, indexer: ${ClangUtils.isClangdIndexerOn(project)}")
  val clangd = ClangUtils.getClangdPath()
  println("clangd: ${clangd.first} (custom: ${clangd.second})")
  // The version is queried only when the clangd binary exists; get() blocks until the tool
  // answers, and only its first output line is printed.
  if (clangd.first.exists()) println("Version: ${ClangUtils.getClangToolVersionAsync(ClangUtils.ClangTool.Clangd, clangd.first.path).get().lines().first()}")
  // The line holds a quoted path with a space, a bare -I- and an option joined to its path, so the
  // output shows how splitting and path-option typing treat each form.
  val line = "clang -I \"a b\" -I- -includefoo.h x.c"
  println("Split: ${ClangUtils.splitCommandLine(line).map { "$it: ${ClangUtils.getPathOptType(it)}" }}")
  println("Tidy: ${ClangUtils.getClangTidyConfig("-*,modernize-use-nullptr", listOf(ClangTidyCheckOption("modernize-use-nullptr.NullMacros", "NULL")))}")
  println("Preamble lines: ${ClangUtils.skipPreamble(main.inputStream.reader().readText())}")
  // Offset 4 is the "b" inside foo_bar1, which spans offsets 0 to 7.
  println("Identifier at 4 of \"foo_bar1 + x\": ${ClangUtils.findIdentifierRange("foo_bar1 + x", 4)}")
  // 1536 bytes is 1.5 × 1024.
  println("1536 bytes: ${ClangUtils.renderHumanReadableSize(1536)}")
  println("Without UNC prefix: ${ClangUtils.pathWithoutUNCPrefix("//wsl$/Distro/home/u")}")
}
