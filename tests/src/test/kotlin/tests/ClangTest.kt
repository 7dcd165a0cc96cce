/*
 * Checks the helpers that turn compiler settings into a clangd compilation command, and the
 * helpers that switch, locate, log and wait on clangd. Each test writes files into a JUnit
 * temporary folder and opens a project on it through Host. Most tests then build CompilerSettings,
 * which command() wraps in a Configuration and a ResolveInfo so that getCompilationCommand can
 * turn them into an argument list, checked entry by entry. Settings put on the project (user data,
 * ClangdSettings, force switches, trust) stay for the rest of that test, so later assertions in a
 * test depend on the earlier steps. Some tests need g++ and /usr/bin/clangd installed.
 */
package tests

import com.intellij.ide.trustedProjects.TrustedProjects
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.*
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.codeStyle.CodeStyleSettingsManager
import com.jetbrains.cidr.CidrPathManager
import com.jetbrains.cidr.lang.*
import com.jetbrains.cidr.lang.daemon.clang.ClangDebugLevel
import com.jetbrains.cidr.lang.daemon.clang.ClangUtils.*
import com.jetbrains.cidr.lang.daemon.clang.ClangUtils.PathOptType.*
import com.jetbrains.cidr.lang.daemon.clang.clangd.ClangdBridge
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.*
import com.jetbrains.cidr.lang.daemon.clang.clangd.settings.ClangdSettings
import com.jetbrains.cidr.lang.inspections.ClangTidyCheckOption
import com.jetbrains.cidr.lang.settings.FileExtensionPair
import com.jetbrains.cidr.lang.toolchains.CidrCompilerSwitches
import com.jetbrains.cidr.lang.util.ClangdCommonUtil
import com.jetbrains.cidr.lang.workspace.*
import com.jetbrains.cidr.lang.workspace.compiler.*
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerFeatures as F
import com.jetbrains.cidr.lang.workspace.headerRoots.HeadersSearchPath
import com.jetbrains.cidr.lang.workspace.headerRoots.HeadersSearchPath.Kind.*
import examples.*
import host.Host
import org.eclipse.lsp4j.jsonrpc.*
import org.eclipse.lsp4j.jsonrpc.messages.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.io.IOException
import java.nio.file.*
import java.util.Collections.indexOfSubList
import java.util.concurrent.*
import java.util.function.Supplier
import kotlin.io.path.writeText

class ClangTest {
  @TempDir
  lateinit var dir: Path
  /**
   * Lazy so the folder is injected before the project opens on it; the project is marked trusted
   * because the clangd switches test shows that an untrusted project turns clangd off.
   */
  private val project by lazy { Host.openProject(dir).also { TrustedProjects.setProjectTrusted(it, true) } }
  /**
   * A macro with a space keeps its value and any other gets 1: "__GNUC__ 11" gives "#define
   * __GNUC__ 11", while "__linux__" gives "#define __linux__ 1".
   */
  private fun defs(vararg macros: String) = macros.map { if (' ' in it) "#define $it" else "#define $it 1" }

  /**
   * Writes the text, replacing any earlier contents, then looks the file up; the !! fails the test
   * if the lookup gives null.
   */
  private fun file(name: String, text: String = ""): VirtualFile =
    LocalFileSystem.getInstance().findFileByPath(dir.resolve(name).apply { writeText(text) }.toString())!!

  /**
   * The defaults describe a GCC on x86_64 Linux that compiles in the temporary folder with no
   * switches, features or header paths.
   */
  private fun settings(kind: OCCompilerKind = GCCCompilerKind, defines: List<String> = defs("__x86_64__", "__linux__"), switches: List<String> = listOf(),
                       features: Map<F.Type<*>, Any> = mapOf(), includes: List<HeadersSearchPath> = listOf()) =
    CompilerSettings(kind, File("/usr/bin/cc"), dir.toFile(), includes, defines, CidrCompilerSwitches(switches), features)

  /**
   * Each call without a file argument rewrites main.cpp as empty, and the configuration holds
   * settings for this one language kind only; wsl names the distribution given to
   * ClangUrlConverter, or null for none.
   */
  private fun command(settings: CompilerSettings, kind: OCLanguageKind = CLanguageKind.CPP, guessed: Boolean = false, file: VirtualFile = file("main.cpp"),
                      modules: Cpp20ModulesContext = Cpp20ModulesContext.EMPTY, wsl: String? = null) =
    getCompilationCommand(ClangUrlConverter(wsl), project, file, "", modules,
                                     ResolveInfo(Configuration(mapOf(kind to settings)), file, kind, guessed), OCWorkspaceInterner())!!

  private fun args(settings: CompilerSettings, kind: OCLanguageKind = CLanguageKind.CPP) = command(settings, kind).params.compilationCommand

  @Test
  fun `a C++ file's command comes from the real g++`() {
    val main = file("main.cpp", "#include <vector>\nint main() {}\n")
    // The switch -I/opt/x has no entry of its own in the expected list below; only the settings'
    // header search paths appear there, each behind -isystem.
    val settings = gccSettings(dir, listOf("-std=c++17", "-Wall", "-I/opt/x", "-fcoroutines"))
    val command = command(settings, file = main)
    val commandLine = command.params.compilationCommand
    // Expected order: the compiler path, five fixed flags, the IDE marker define, the user
    // switches with -fcoroutines moved behind -Xclang, then language, target and GNU version, the
    // folder as -iquote, the system headers, -ferror-limit=0, -- and the file. The GNU version is
    // read from g++ -dumpfullversion, so g++ must be on the path.
    assertEquals(listOf(settings.compilerExecutable!!.path, "-nostdinc", "-nostdlib", "-nocudalib", "-nostdlibinc", "-ccc-no-implicit-pch-or-pth",
                        "-D__CLION_IDE__=1L", "-std=c++17", "-Wall", "-Xclang", "-fcoroutines", "-x", "c++", "--target=x86_64-unknown-linux-unknown",
                        "-fgnuc-version=${ProcessBuilder("g++", "-dumpfullversion").start().inputReader().readText().trim()}", "-fno-define-target-os-macros", "-iquote$dir") +
                 settings.headersSearchPaths.map { "-isystem" + it.path } + listOf("-ferror-limit=0", "--", main.path), commandLine)
    assertEquals("file://${main.path}", command.params.entryFileUri)
    assertEquals(dir.toString(), command.params.workingDirectory)
    val defines = command.macroDefinitions!!
    // The extra defines must remap builtins and must not define __has_include; the count on the
    // next line fails if a define appears twice.
    assertTrue(defines.contains("#define __builtin_ia32_divss _mm_div_ss\n") && !defines.contains("__has_include"))
    assertEquals(1, Regex("define __builtin_ia32_subss ").findAll(defines).count())
    assertTrue(defines.endsWith("#define __seg_gs __attribute__((address_space(256)))\n"))
    assertEquals(Trustworthiness(), command.trustworthiness)
    // A guessed resolve lowers trustworthiness from the default to Trustworthiness(2).
    assertEquals(Trustworthiness(2), command(settings, guessed = true).trustworthiness)
  }

  @Test
  fun `switches are rewritten for MSVC, GCC concepts, coroutines and -Xclang pairs`() {
    // Each MSVC switch maps to its clang form: /std:c++17 to -std=c++17, /DFOO to -DFOO, /D BAR to
    // -D and BAR, /FIpch.h to -includepch.h, /Zc:char8_t- to -fno-char8_t and /clang:-fno-rtti to
    // -fno-rtti. None of /MD, /EHsc, -wd4996, -bigobj or @r appears in the checked window.
    val msvc = args(settings(MSVCCompilerKind, defs("_MSC_FULL_VER 193933523", "_WIN64", "_M_X64"), "/std:c++17 /DFOO /D BAR /MD /EHsc -wd4996 /FIpch.h /clang:-fno-rtti /Zc:char8_t- -bigobj @r".split(" ")))
    assertEquals("clang", msvc[0])
    // subList(7, ...) skips the compiler and the six fixed entries before the user switches, as
    // listed in the first test; _MSC_FULL_VER 193933523 splits into 19, 39 and 33523 for the msvc
    // target.
    assertEquals(listOf("-std=c++17", "-DFOO", "-D", "BAR", "-includepch.h", "-fno-char8_t", "-fno-rtti", "-x", "c++",
                        "--target=x86_64-unknown-windows-msvc19.39.33523", "-fms-compatibility", "-fno-define-target-os-macros"), msvc.subList(7, 19))
    // The five digits 19391 give msvc19.39.1, while the four-digit 1939 on the next line gives
    // windows-unknown with no version at all.
    assertTrue("--target=x86_64-unknown-windows-msvc19.39.1" in args(settings(ClangClCompilerKind, defs("_MSC_FULL_VER 19391", "_M_X64", "_WIN32"))))
    assertTrue("--target=x86_64-unknown-windows-unknown" in args(settings(MSVCCompilerKind, defs("_MSC_FULL_VER 1939", "_WIN32", "_M_X64"))))
    // -fconcepts with C++17 raises the standard to c++20 at position 7, and neither -fconcepts
    // copy sits between it and -x.
    assertEquals(listOf("-std=c++20", "-x"), args(settings(switches = listOf("-std=c++17", "-fconcepts", "-fconcepts"))).subList(7, 9))
    val gcc = args(settings(switches = listOf("-fcoroutines-ts", "-Xclang", "-foo", "-O2", "/await")))
    // Traced: index 7 keeps -O2, -fcoroutines-ts becomes -std=c++2b at 8, the -Xclang -foo pair
    // stays together at 9 and 10, -fcoroutines follows behind -Xclang at 11 and 12, and /await has
    // no entry before -x at 13.
    assertEquals(listOf("-O2", "-std=c++2b", "-Xclang", "-foo", "-Xclang", "-fcoroutines", "-x"), gcc.subList(7, 14))
  }

  @Test
  fun `target triple and GNU version come from the defines`() {
    // substring(9) drops the nine characters of "--target="; single fails the test unless exactly
    // one target argument is present.
    fun target(vararg macros: String) = args(settings(defines = defs(*macros))).single { it.startsWith("--target=") }.substring(9)
    assertEquals("arm64-unknown-linux-unknown", target("__aarch64__", "__linux__"))
    assertEquals("x86_64-unknown-darwin-unknown", target("__x86_64__", "__APPLE__"))
    // _WIN64 together with __MINGW64__ selects the windows-gnu environment.
    assertEquals("x86_64-unknown-windows-gnu", target("__x86_64__", "_WIN64", "__MINGW64__"))
    // A 32-bit RISC-V with the double-float ABI becomes riscv32 with ilp32d.
    assertEquals("riscv32-unknown-unknown-ilp32d", target("__riscv", "__riscv_xlen 32", "__riscv_float_abi_double"))
    // With no defines at all, the target matches the Linux x86_64 default.
    assertEquals("x86_64-unknown-linux-unknown", target())
    assertEquals("powerpc64-unknown-linux-unknown", target("__powerpc__", "__powerpc64__", "__linux__"))
    // __GNUC_PATCHLEVEL__ has no value, so defs gives it 1 and the version reads 11.4.1.
    assertTrue("-fgnuc-version=11.4.1" in args(settings(defines = defs("__GNUC__ 11", "__GNUC_MINOR__ 4", "__GNUC_PATCHLEVEL__"))))
  }

  @Test
  fun `a missing standard falls back by language`() {
    fun std(kind: OCLanguageKind, defines: List<String> = listOf(), switches: List<String> = listOf(), features: Map<F.Type<*>, Any> = mapOf()) =
      args(settings(defines = defines, switches = switches, features = features), kind).filter { it.startsWith("-std=") || it == "-fsized-deallocation" }
    assertEquals(listOf("-std=c2x"), std(CLanguageKind.C))
    // With __GNUC__ defined, the C standard takes its GNU form: gnu2x instead of c2x.
    assertEquals(listOf("-std=gnu2x"), std(CLanguageKind.OBJ_C, defs("__GNUC__")))
    assertEquals(listOf("-std=c++2b"), std(CUDALanguageKind.CUDA))
    // The project-wide C++ standard set here stays for the rest of this test and replaces the
    // c++2b fallback on the next line.
    project.putUserData(CLANGD_CXX_LANGUAGE_STANDARD, OCLanguageStandard.CPP17)
    assertEquals(listOf("-std=c++17"), std(CLanguageKind.CPP))
    // The user's -std=c++17 stays; the C++20 feature, with __GNUC__ defined, adds -std=gnu++20
    // after it together with -fsized-deallocation.
    assertEquals(listOf("-std=c++17", "-std=gnu++20", "-fsized-deallocation"),
                 std(CLanguageKind.CPP, defs("__GNUC__"), listOf("-std=c++17"), mapOf(F.LANGUAGE_STANDARD to OCLanguageStandard.CPP20)))
  }

  @Test
  fun `user flags, ARM, Qt, CUDA, modules and WSL`() {
    val settings = ClangdSettings.getInstance(project)
    // The user flags are comma-separated. The empty entry between the two commas gives no
    // argument, and -Wno-unused-variable is missing from the window checked below once
    // unused-variable is listed as disabled.
    settings.clangFlags = "-Wall, -Wno-unused-variable,, -DFOO"
    project.putUserData(ClangdCommonUtil.DISABLED_WARNINGS, listOf("unused-variable"))
    val arm = args(settings(defines = defs("__aarch64__", "__ARM_NEON")))
    // at marks the four SVE entries. The entry at at + 4 is an -include whose file must exist, and
    // the user flags follow the target-os flag right after it.
    val at = indexOfSubList(arm, listOf("-Xclang", "-target-feature", "-Xclang", "+sve"))
    assertTrue(File(arm[at + 4].removePrefix("-include")).isFile)
    assertEquals(listOf("-fno-define-target-os-macros", "-Wall", "-DFOO", "-iquote$dir"), arm.subList(at + 5, at + 9))
    // Defining this macro among the user flags leaves out the +sve feature.
    settings.clangFlags = "-D__CLION_DISABLE_ARM_SVE_WORKAROUND"
    assertFalse("+sve" in args(settings(defines = defs("__aarch64__", "__ARM_NEON"))))

    val macros = args(settings(includes = listOf(HeadersSearchPath("/usr/include/qt5/QtCore", USER)))).filter { it.startsWith("-I") }.map { File(it.substring(2)) }
    assertEquals(listOf("QtCore", "QtCore"), listOf(macros[1].name, macros[2].name))
    // macros[1] and macros[2] must both be named QtCore, and macros[1] must be an existing folder
    // directly under macros[0].
    assertTrue(macros[1].isDirectory && macros[1].parentFile == macros[0])

    val features = mapOf<F.Type<*>, Any>(F.HostCompilerKind.HOST_COMPILER_KIND to GCCCompilerKind, F.CUDA_TOOLKIT to CUDAToolkitInfo("/opt/cuda", false),
                                       F.HostCompilerFlags.HOST_COMPILER_FLAGS to CidrCompilerSwitches(listOf("-std=c++17")))
    // An unknown compiler with a GCC host compiler: the host flags give -std=c++17 at position 7,
    // followed by the CUDA language, the Linux target and the toolkit path.
    val cuda = args(settings(UnknownCompilerKind, features = features), CUDALanguageKind.CUDA)
    assertEquals(listOf("-std=c++17", "-x", "cuda", "--target=x86_64-unknown-linux-unknown", "--cuda-path=/opt/cuda"), cuda.subList(7, 12))
    // Index 12 is a cuda_wrappers folder and index 13 is its parent path.
    assertTrue(cuda[12].endsWith("/cuda_wrappers") && cuda[13] == cuda[12].removeSuffix("/cuda_wrappers"))
    assertTrue(indexOfSubList(cuda, listOf("-Xclang", "-fno-cuda-host-device-constexpr", "-Xclang", "-fcuda-allow-variadic-functions", "--no-offload-new-driver")) > 0)

    val modules = command(settings(), modules = Cpp20ModulesContext("c", "a.map", "b.map")).params.compilationCommand
    // The 12 entries before the file path, at positions size - 13 to size - 2, are the module
    // flags ending in --: the prebuilt path c and the map files a.map and b.map, each map behind
    // -Xclang.
    assertEquals(listOf("-fmodules", "-fcxx-modules", "-fno-implicit-module-maps", "-fno-builtin-module-map", "-fprebuilt-module-path=c", "-Xclang",
                        "-fmodule-map-file=a.map", "-Xclang", "-fcpp20-module-map-file=b.map", "-Xclang", "-fallow-pcm-with-compiler-errors", "--"),
                 modules.subList(modules.size - 13, modules.size - 1))

    // With the Ubuntu converter, the Windows header path becomes /mnt/c/sdk/inc and the working
    // folder is given as a file URI.
    val wsl = command(settings(includes = listOf(HeadersSearchPath("C:\\sdk\\inc", SYSTEM))), wsl = "Ubuntu")
    assertTrue("-isystem/mnt/c/sdk/inc" in wsl.params.compilationCommand)
    assertEquals("file://$dir", wsl.params.workingDirectory)
    assertFalse(clangdCopyInWslExists("Ubuntu", project))
  }

  @Test
  fun `a user-defined command replaces the generated one`() {
    val main = file("main.cpp")
    val user = listOf("clang++", "-std=c++20", main.path)
    // The custom command is stored on the project under this key and is used for the guessed
    // resolve of the header.
    putCustomCommand(project, "UseThisCommandToParseHeaders", user)
    val header = command(settings(), guessed = true, file = file("util.h"))
    assertEquals(user, header.params.compilationCommand)
    assertEquals("file://${main.path}", header.params.entryFileUri)
    // The user command keeps the default trustworthiness even though the resolve is guessed, and
    // its entry file is main.cpp, the file that the command names.
    assertEquals(Trustworthiness(), header.trustworthiness)
    // The non-guessed resolve of main.cpp itself still gets the generated command.
    assertNotEquals(user, command(settings(), file = main).params.compilationCommand)
  }

  @Test
  fun `project header search paths`() {
    // Null until a configuration is registered, then exactly the header paths of its C settings.
    assertNull(headerSearchPathsForProject(project))
    val paths = listOf(HeadersSearchPath("/inc", USER))
    OCResolveConfigurations.register(project, Configuration(mapOf(CLanguageKind.C to settings(includes = paths))), false)
    assertEquals(paths, headerSearchPathsForProject(project))
  }

  @Test
  fun `command lines are split and path options classified`() {
    // Runs of spaces separate arguments, quotes group a b into one argument, an empty pair of
    // quotes keeps an empty argument, and trailing spaces add none.
    assertEquals(listOf("clang", "-I", "a b", "", "x.c"), splitCommandLine("clang  -I \"a b\" \"\" x.c  "))
    assertEquals(listOf<String>(), splitCommandLine("   "))
    // -I- names no path, and a bare -include takes its path from the next argument. -includefoo.h
    // and --include-directory=x carry the path in the same argument, and getPathOptInfo splits off
    // -include.
    assertEquals(listOf(NotAPathOpt, NextWithPath, ThisWithPath, NotAPathOpt, ThisWithPath),
                 listOf("-I-", "-include", "-includefoo.h", "-Wall", "--include-directory=x").map(::getPathOptType))
    assertEquals("-include", getPathOptInfo("-includefoo.h").opt)
  }

  @Test
  fun `clangd switches`() {
    val settings = ClangdSettings.getInstance(project)
    // On at first because the project is trusted; each force call stays in effect until
    // nonForceClangd, so the order of the steps below matters.
    assertTrue(isClangdOn(project))
    forceClangdOff(project)
    assertFalse(isClangdOn(project))
    nonForceClangd(project)
    settings.isClangdOn = false
    // With the setting off and no force, neither clangd nor clang-tidy through clangd is on.
    assertFalse(isClangdOn(project) || isClangTidyViaClangdOn(project))
    forceClangTidyViaClangdOn(project)
    // Forcing clang-tidy through clangd turns it on even with the clangd setting off.
    assertTrue(isClangTidyViaClangdOn(project) && isClangTidyViaClangdForced(project))
    assertFalse(isClangdIndexerOn(project) || isClangdStatelessIndexerOn(project))
    forceClangdNavigationOff(project)
    assertFalse(isNavigationViaClangd(project))
    // Forcing navigation off still leaves parameter info going through clangd.
    assertTrue(isParameterInfoViaClangd(project))
    settings.isClangdOn = true
    TrustedProjects.setProjectTrusted(project, false)
    // Turning the setting back on is not enough while the project is untrusted.
    assertFalse(isClangdOn(project))
    withProperty("idea.is.unit.test", "true") {
      // With idea.is.unit.test set, clangd and its indexer stay off until forced on, and forcing
      // works even though the project is untrusted.
      assertFalse(isClangdOn(project) || isClangdIndexerOn(project))
      forceClangdOn(project)
      forceClangdIndexerOn(project)
      assertTrue(isClangdOn(project) && isClangdIndexerOn(project))
    }
  }

  @Test
  fun `clangd path and version`() {
    // The bundled path is cidr-lang/bin/clang under the home folder, plus the platform's relative
    // bin/clangd; an include folder is made beside its bin folder.
    val bundled = dir.resolve("cidr-lang/bin/clang/" + CidrPathManager.getPlatformRelativePath("bin/clangd", true))
    Files.createDirectories(bundled.parent)
    Files.createDirectories(bundled.parent.resolveSibling("include"))
    // A shell script that prints a version line; its vendor revision r123 reappears in the WSL
    // folder name /tmp/clangdr123.
    bundled.writeText("#!/bin/sh\necho 'clangd version 17.0.6 (Vendor r123 based on LLVM abc revision)'\n")
    bundled.toFile().setExecutable(true)
    withProperty("idea.home.path", dir.toString()) {
      // With CLANGD_PATH cleared, getClangdPath picks the bundled file under idea.home.path.
      withProperty(CLANGD_PATH, null) {
        assertEquals(bundled.toFile(), getClangdPath().first)
        assertEquals("/tmp/clangdr123", getWslClangdDirPath(project))
        // The WSL header folder sits inside the WSL copy folder, while the local one is the
        // include folder beside the bundled bin.
        assertEquals("/tmp/clangdr123/include", getClangHeaderDir(true, project))
        assertEquals(bundled.parent.resolveSibling("include").toString(), getClangHeaderDir(false, project))
      }
      // An explicit CLANGD_PATH is returned as it is, with true as the second value.
      withProperty(CLANGD_PATH, "/usr/bin/clangd") { assertEquals(File("/usr/bin/clangd") to true, getClangdPath().let { it.first to it.second }) }
    }
    // Needs a real clangd at /usr/bin/clangd; a path with no program makes the future fail on get.
    assertTrue(getClangToolVersionAsync(ClangTool.Clangd, "/usr/bin/clangd").get().contains("clangd version"))
    assertThrows<ExecutionException> { getClangToolVersionAsync(ClangTool.Clangd, "$dir/none").get() }
  }

  @Test
  fun `WSL paths and clang-tidy JSON`() {
    assertEquals("//wsl$/", getSystemIndependentUNCPrefix())
    assertTrue(startsWithAnyUNCPrefix("//wsl.localhost/U/x"))
    // Both the //wsl$/ and //wsl.localhost/ prefixes are stripped, and a plain path is returned
    // unchanged.
    assertEquals(listOf("Distro/home/u", "U/x", "/home"), listOf("//wsl$/Distro/home/u", "//wsl.localhost/U/x", "/home").map(::pathWithoutUNCPrefix))
    // The checks string and each option become one compact JSON object, with Checks and a
    // CheckOptions list of key and value pairs.
    assertEquals("""{"Checks":"-*,modernize-use-nullptr","CheckOptions":[{"key":"modernize-use-nullptr.NullMacros","value":"NULL"}]}""",
                 getClangTidyConfig("-*,modernize-use-nullptr", listOf(ClangTidyCheckOption("modernize-use-nullptr.NullMacros", "NULL"))))
  }

  @Test
  fun `a header extension change shuts clangd down`() {
    val provider = ClangdLanguageServiceProvider(project)
    // The provider needs a clangd path to start, and it must be subscribed before style changes
    // are fired.
    withProperty(CLANGD_PATH, "/usr/bin/clangd") { provider.start() }
    subscribeToStyleChanges(provider, project)
    // Each header extension is followed by a semicolon.
    assertEquals("h;hpp;", getCurrentHeaderExtensions(project))
    CodeStyleSettingsManager.getInstance(project).fireCodeStyleSettingsChanged()
    // A style change that leaves the header extensions as they were keeps clangd running.
    assertNotNull(provider.getIfStarted())
    ClangdBridge.setFileExtensions(project, listOf(FileExtensionPair("cpp", "hh")))
    CodeStyleSettingsManager.getInstance(project).fireCodeStyleSettingsChanged()
    // Adding hh as a header extension changes the list, so the next style change stops clangd.
    assertNull(provider.getIfStarted())
  }

  @Test
  fun `text helpers`() {
    // Gives 4, the number of lines before int y;: the comment, the define, its continuation after
    // the backslash, and the blank line.
    assertEquals(4, skipPreamble("/* c */\n#define X \\\n  1\n\nint y;"))
    assertEquals(3, skipPreamble("// c\n#define S \"a // b\" /* d\n */\nint z;"))
    // Offset 4 lies in foo_bar1, whose range 0 to 8 takes in the underscore and the digit; 42
    // holds no identifier, and in 12ab the identifier starts after the digits, at 2.
    assertEquals(listOf("(0,8)", "null", "(2,4)"), listOf("foo_bar1 + x" to 4, "42" to 0, "12ab" to 3).map { findIdentifierRange(it.first, it.second).toString() })
    // 1536 / 1024 gives 1.50 KB, while 2^50 bytes shows as 1024.00 TB, so no unit above TB is
    // used.
    assertEquals(listOf("100.00 B", "1.50 KB", "1024.00 TB"), listOf(100L, 1536L, 1L shl 50).map(::renderHumanReadableSize))
  }

  @Test
  fun `futures and logging`() {
    // The result is the supplier's value; a null supplier gives null, and a failed future rethrows
    // as ExecutionException.
    assertEquals(42, waitForClangFuture(CompletableFuture.completedFuture(Supplier { 42 })))
    assertNull(waitForClangFuture(CompletableFuture.completedFuture<Supplier<Int>>(null)))
    assertThrows<ExecutionException> { waitForClangFuture<Int>(CompletableFuture.failedFuture(IOException())) }
    assertThrows<ProcessCanceledException> {
      ProgressManager.getInstance().run(object : Task.WithResult<Int?, Exception>(project, "", true) {
        // Cancels the task's own indicator first, so waiting on a future that never completes must
        // end in ProcessCanceledException instead of blocking.
        override fun compute(indicator: ProgressIndicator) = (indicator as EmptyProgressIndicator).cancel().let { waitForClangFuture<Int>(CompletableFuture()) }
      })
    }
    val (a, b, c, e) = List(4) { CompletableFuture<Int>() }
    tie(a, b)
    tie(c, e)
    // tie passes completion both ways: completing a completes b, and failing e fails c.
    a.complete(1)
    e.completeExceptionally(IOException())
    assertTrue(b.get() == 1 && c.isCompletedExceptionally)

    // The debug level is global, so it is saved here and put back in finally.
    val level = ClangDebugLevel.current
    try {
      logged("clang-test", "#com.jetbrains.cidr.CidrLogService") { records ->
        val log = Logger.getInstance("clang-test")
        val cancelled = ResponseErrorException(ResponseError(ResponseErrorCode.RequestCancelled, "Request cancelled by client", null))
        // The same cancelled-request message sent twice yields a single WARNING record.
        repeat(2) { logServerException(log, "m-$dir", ExecutionException(cancelled)) }
        logServerException(log, "t", ExecutionException(TimeoutException()))
        // A timeout is logged as a WARNING, while any other cause is logged as SEVERE.
        logServerException(log, "e", ExecutionException(IllegalStateException()))
        val rpc = ExecutionException(JsonRpcException(IOException()))
        // A JSON-RPC failure is logged as a WARNING with the outer exception's message, while a
        // plain IOException cause is rethrown.
        logIfServerExceptionOrRethrow(rpc)
        assertThrows<ExecutionException> { logIfServerExceptionOrRethrow(ExecutionException(IOException())) }
        // Adds no record, as the expected list shows.
        traceClangd(log, "not traced")
        ClangDebugLevel.current = ClangDebugLevel.OFF
        // At OFF the message lambda must not run, or fail() ends the test.
        warnClangd(log) { fail() }
        ClangDebugLevel.current = ClangDebugLevel.TRACE
        // At TRACE the lambda runs and its text is logged at INFO.
        traceClangd(log) { "traced" }
        assertEquals(listOf("WARNING m-$dir", "WARNING t", "SEVERE e", "WARNING ${rpc.message}", "INFO traced"), records.map { "${it.level} ${it.message}" })
      }
    }
    finally {
      ClangDebugLevel.current = level
    }
  }
}
