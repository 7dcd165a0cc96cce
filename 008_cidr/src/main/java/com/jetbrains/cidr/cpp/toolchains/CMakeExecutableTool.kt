/*
 * Wraps a CMake or CTest executable bound to a CPPEnvironment. It runs the tool with "-version"
 * once, caches the output lines, and derives from them the version string, a ToolVersion and the
 * debug protocol to offer. Every command goes through executeWithOutput, which sets the executable
 * path, prepares the environment for a build, runs the command on the host machine, checks the
 * result and turns a timeout into an ExecutionException. The companion object finds the bundled
 * binaries and docs, holds the supported version range and parses the version header with a regex.
 */
package com.jetbrains.cidr.cpp.toolchains

import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.ProcessOutput
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.NullableLazyValue
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.Version
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.text.StringUtil
import com.intellij.util.ArrayUtil
import com.jetbrains.cidr.CidrPathManager
import com.jetbrains.cidr.ToolVersion
import com.jetbrains.cidr.cpp.CPPLog
import com.jetbrains.cidr.cpp.ToolchainsBundle
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains.Toolchain
import com.jetbrains.cidr.execution.CidrRunProcessUtil
import com.jetbrains.cidr.lang.toolchains.CidrToolEnvironment
import com.jetbrains.cidr.toolchains.CidrExecutableTool
import com.jetbrains.cidr.toolchains.CidrToolsUtil
import org.jetbrains.annotations.TestOnly
import org.jetbrains.annotations.VisibleForTesting
import java.io.File
import java.nio.file.Path
import java.util.function.Supplier
import java.util.regex.Pattern
import kotlin.time.Duration

open class CMakeExecutableTool(executable: File, val env: CPPEnvironment) : CidrExecutableTool(executable) {
  /**
   * Evaluated once and atomically. The checked ExecutionException is wrapped in a RuntimeException
   * because the lazy supplier cannot throw it, and getVersionLines unwraps it again.
   */
  private val myVersionLines = NullableLazyValue.atomicLazyNullable {
    try {
      readVersionLines()
    }
    catch (ex: ExecutionException) {
      throw RuntimeException(ex)
    }
  }

  enum class ToolKind(val executableName: String, val macroName: String) {
    CMAKE("cmake", "CMakeCurrentExecutableName"),
    CTEST("ctest", "CTestCurrentExecutableName"),
    ;

    val OSExecutableName: String
      get() = executableName + if (SystemInfo.isWindows) ".exe" else ""

    /**
     * Unlike OSExecutableName, which follows the OS the IDE runs on, this follows the toolset
     * kind, so "cmake" becomes "cmake.exe" for MinGW, MSVC or Cygwin toolsets on any host.
     */
    fun getExecutableName(toolset: CPPToolSet): String {
      return if (toolset.isMinGW || toolset.isMSVC || toolset.isCygwin) "$executableName.exe"
      else executableName
    }

    /**
     * For example, CMAKE yields "$CMakeCurrentExecutableName$".
     */
    val macro: String
      get() = "$" + macroName + "$"

  }

  enum class CMakeDebugProtocol {
    NONE,
    DAP
  }

  @Throws(ExecutionException::class)
  private fun readVersionLines(): Array<String> {
    val indicator = CidrRunProcessUtil.getProgressIndicator()
    // The timeout depends on the host machine's OS. When no progress indicator is current, an
    // empty one is used instead.
    val timeout = CidrRunProcessUtil.getReadVersionTimeout(env.hostMachine.os)
    // No executable path is set here because executeWithOutput sets it.
    val line = GeneralCommandLine().withParameters("-version")
    val output = executeWithOutput(line, indicator ?: EmptyProgressIndicator(), timeout.toMillis().toInt())
    return StringUtil.splitByLines(output.stdout)
  }

  @Throws(ExecutionException::class)
  private fun getVersionLines() : Array<String>? {
    try {
      return myVersionLines.value
    }
    catch (rex: RuntimeException) {
      // Restores the original ExecutionException so callers see the checked exception declared by
      // @Throws.
      val eex = rex.cause
      if (eex is ExecutionException) throw eex
      throw rex
    }
  }

  @Throws(ExecutionException::class)
  override fun readVersion(): String? {
    val versionLines = getVersionLines()
    if (LOG.isDebugEnabled() && versionLines != null) {
      // Logs only the first line, the header that parseVersionLines reads.
      CPPLog.logReadVersion("CMake tool", myExecutable, versionLines[0])
    }
    return parseVersionLines(versionLines)
  }

  val debugProtocol: CMakeDebugProtocol
    get() {
      // Any ExecutionException while reading the version yields NONE. Cygwin environments always
      // get NONE. Version 3.27 or newer gets DAP. An older CMake whose output has a line exactly
      // equal to "debugging support enabled" is only logged and still gets NONE.
      try {
        val versionLines = getVersionLines() ?: return CMakeDebugProtocol.NONE
        val version = parseVersionLines(versionLines) ?: return CMakeDebugProtocol.NONE
        val toolVersion = parseToolVersion(version)
        if (env.isCygwin) {
          return CMakeDebugProtocol.NONE
        }
        if (toolVersion.versionNumber.isOrGreaterThan(3, 27)) return CMakeDebugProtocol.DAP
        if (ArrayUtil.contains("debugging support enabled", *versionLines)) {
          LOG.debug("Sysprogs CMake debugger is not supported anymore, use DAP instead (requires CMake >= 3.27)")
        }
      }
      catch (_: ExecutionException) {
      }
      return CMakeDebugProtocol.NONE
    }


  @Throws(ExecutionException::class)
  fun executeWithOutput(commandLine: GeneralCommandLine, indicator: ProgressIndicator?, timeout: Int): ProcessOutput {
    // Overwrites any executable path the caller set on the command line.
    commandLine.setExePath(myExecutable.path)

    env.prepare(commandLine, CidrToolEnvironment.PrepareFor.BUILD)

    val output = env.hostMachine.runProcess(commandLine, indicator, timeout)
    CidrToolsUtil.checkSuccess(commandLine, output, LOG)
    if (LOG.isDebugEnabled) {
      LOG.debug(CidrToolsUtil.logInfo(commandLine, output))
    }

    // Checked after the success check and the debug log, so a timed-out run is still logged before
    // the exception is thrown.
    if (output.isTimeout) {
      throw ExecutionException(ToolchainsBundle.message("dialog.message.cmake.execution.timed.out"))
    }
    return output
  }

  @Throws(ExecutionException::class)
  fun executeWithParameters(timeout: Duration? = null, params: MutableList<String>): ProcessOutput {
    val commandLine = CPPBuildUtil.buildCommandLine(env, myExecutable.getPath(), null, params, true, mapOf<String?, String?>(), false)
    env.prepare(commandLine, CidrToolEnvironment.PrepareFor.BUILD)

    CPPBuildUtil.setAdditionalBuildEnvironment(commandLine)

    // A null timeout is passed as 0. A longer Duration is converted with toInt, so values above
    // Int.MAX_VALUE milliseconds wrap around.
    return executeWithOutput(commandLine, null, timeout?.inWholeMilliseconds?.toInt() ?: 0)
  }

  /**
   * Swallows ExecutionException, so a tool that fails to run gives null, the same result as an
   * unparseable version.
   */
  override fun readToolVersion(): ToolVersion? {
    return try {
      val version = readVersion()
      if (version == null) null else parseToolVersion(version)
    }
    catch (e: ExecutionException) {
      null
    }
  }

  fun calcCMakeHash(): String {
    val calculator = ourHashCalculatorInTests
    if (calculator != null) {
      return calculator.get()
    }
    // The result has the form "CMake: <tool version>@<executable>\n". When the version can't be
    // read, the text "null" takes its place.
    return "CMake: " + readToolVersion() + "@" + executable + "\n"
  }

  companion object {

    /**
     * Group 2 captures the dotted number. "cmake version 3.28.1" gives "3.28.1", and "\w*" also
     * accepts prefixes such as "cmake3". The bundle suffix is optional and find() lets the match
     * start anywhere in the line.
     */
    private val VERSION_PATTERN: Pattern = Pattern.compile("(cmake|ctest)\\w*\\s+version ([\\d.]+)( \\(CMake; JetBrains IDE bundle; build [\\d.]+\\))?")
    private val LOG = Logger.getInstance(CMakeExecutableTool::class.java)

    @JvmField
    val MIN_VERSION: Version = Version(3, 15, 7)
    @JvmField
    val BUNDLED_VERSION: Version = Version(4, 3, -1)

    @JvmStatic
    fun getBundledCMakeToolBinary(toolKind:CMakeExecutableTool.ToolKind): File {
      val platformBinPath = "cmake/" + CidrPathManager.getPlatformRelativePath("bin", true)
      return CidrPathManager.getBinPath(CMakeExecutableTool::class.java, "clion/bin",
                                        "$platformBinPath/${toolKind.OSExecutableName}", platformBinPath).toFile()
    }

    const val SKIP_MAX_VERSION_CHECK_REGISTRY_KEY = "clion.cmake.skip.max.version.check"
    @JvmField
    @VisibleForTesting
    val MAX_VERSION: Version = if (Registry.`is`(SKIP_MAX_VERSION_CHECK_REGISTRY_KEY)) Version(-1, -1, -1) else BUNDLED_VERSION

    fun getBundledCMakeDocumentation(): Path {
      return CidrPathManager.getDocsPath(CMakeExecutableTool::class.java, "clion/docs/cmake-quickdoc", "quickdoc")
    }

    fun hasBundledTool(toolKind: CMakeExecutableTool.ToolKind) = getBundledCMakeToolBinary(toolKind).exists()

    @Throws(ExecutionException::class)
    @JvmStatic
    @VisibleForTesting
    fun parseVersionLines(versionLines: Array<String>?): String? {
      var result:String? = null
      if (versionLines != null) {
        result = StringUtil.nullize(versionLines[0], true)
      }
      if (result == null) return null

      val matcher = VERSION_PATTERN.matcher(result)
      if (!matcher.find()) {
        LOG.warn("Couldn't find CMake version in header \"${result}\"")
        return null
      }
      return matcher.group(2)
    }

    @JvmStatic
    fun checkVersion(version: String): String? {
      // The bundled version is passed with only its major part, here Version(4, -1, -1).
      return CPPToolchainsUtil.checkVersion(MIN_VERSION, MAX_VERSION, Version(BUNDLED_VERSION.major, -1, -1), parseToolVersion(version).versionNumber)
    }

    @JvmStatic
    @VisibleForTesting
    fun parseToolVersion(version: String): ToolVersion {
      return ToolVersion.parse(version, CPPToolchainsUtil.VERSION_PATTERN)
    }

    /**
     * Static, so while it is set it replaces calcCMakeHash for every instance.
     */
    private var ourHashCalculatorInTests: Supplier<String>? = null

    @TestOnly
    @JvmStatic
    fun setHashCalculatorInTests(hashCalculatorInTests: Supplier<String>?) {
      this.ourHashCalculatorInTests = hashCalculatorInTests
    }

    internal fun CPPToolSet.Kind.systemCMakeExeName(): String {
      // The extension comes from the toolset kind, not from the IDE's OS.
      return "${ToolKind.CMAKE.executableName}${defaultExecutableExtension}"
    }

    @JvmStatic
    fun getBundledCMakeBinary(): File {
      return getBundledCMakeToolBinary(ToolKind.CMAKE)
    }

    @JvmStatic
    fun hasBundledCMake(): Boolean {
      return hasBundledTool(ToolKind.CMAKE)
    }

    @JvmStatic
    fun getBundledCMake(env: CPPEnvironment): CMakeExecutableTool = CMakeExecutableTool(getBundledCMakeToolBinary(ToolKind.CMAKE), env)

    @Throws(ExecutionException::class)
    @JvmStatic
    fun readCMakeVersion(toolchain: Toolchain?): String? {
      // Builds a new CPPEnvironment on every call. A null toolchain, or an environment with no
      // CMake, gives null without running anything.
      val cmake = if (toolchain == null) null else (CPPEnvironment(toolchain)).getCMake()
      return cmake?.readVersion()
    }

    @JvmStatic
    fun readCMakeToolVersion(toolchain: Toolchain?): ToolVersion? {
      return doWithToolchainCMake(toolchain, CMakeExecutableTool::readToolVersion)
    }

    @JvmStatic
    fun readCMakeToolVersion(environment: CPPEnvironment): ToolVersion? {
      return doWithToolchainCMake(environment, CMakeExecutableTool::readToolVersion)
    }

    /**
     * Runs function only when a CMake tool exists, so a missing toolchain or CMake gives null
     * instead of an exception.
     */
    private fun <T> doWithToolchainCMake(toolchain: Toolchain?, function: (CMakeExecutableTool) -> T): T? {
      val cmake = if (toolchain == null) null else CPPEnvironment(toolchain).getCMake()
      return if (cmake == null) null else function(cmake)
    }

    private fun <T> doWithToolchainCMake(environment: CPPEnvironment, function: (CMakeExecutableTool) -> T): T? {
      val cmake: CMakeExecutableTool? = environment.getCMake()
      return if (cmake == null) null else function(cmake)
    }

  }
}
