/*
 * Builds the command line and preprocessor text that clangd receives for a source file, and
 * bundles helpers for clangd binaries, feature toggles, logging and light text scanning.
 * getCompilationCommand turns a ResolveInfo into compilation info, and createCompilationCommand
 * runs the configured switches through the ordered chain of filters and additions in
 * addCompilerSwitches, adds include paths and fetches the prepared defines from ppDefinesCache.
 * getCompilationCommand then wraps the result with driver options, module options and the entry
 * file, unless the project stores a user-defined command for that file. Toggle checks such as
 * isClangdOn first read per-project user-data keys set by the force methods, then fall back to
 * ClangdSettings or the registry. The remaining methods locate bundled clang tools and WSL copies,
 * gate logging on ClangDebugLevel, sort server exceptions, tie futures together, and measure a
 * file's preamble or find an identifier.
 */
package com.jetbrains.cidr.lang.daemon.clang;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.ide.trustedProjects.TrustedProjects;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.SystemInfoRt;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.codeStyle.CodeStyleSettingsChangeEvent;
import com.intellij.psi.codeStyle.CodeStyleSettingsListener;
import com.intellij.psi.codeStyle.CodeStyleSettingsManager;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.system.OS;
import com.jetbrains.cidr.CidrLogService;
import com.jetbrains.cidr.CidrPathManager;
import com.jetbrains.cidr.PredefinedVariables;
import com.jetbrains.cidr.lang.CLanguageKind;
import com.jetbrains.cidr.lang.CUDALanguageKind;
import com.jetbrains.cidr.lang.OCLanguageKind;
import com.jetbrains.cidr.lang.OCLanguageStandard;
import com.jetbrains.cidr.lang.daemon.clang.clangd.ClangLanguageService;
import com.jetbrains.cidr.lang.daemon.clang.clangd.ClangdBridge;
import com.jetbrains.cidr.lang.daemon.clang.clangd.annotator.ClangDiagnostic;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.ClangDaemonContext;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.ClangUrlConverter;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.ClangdCompilationCommand;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.ClangdLanguageServiceProvider;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.Cpp20ModulesContext;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.Trustworthiness;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.params.ClionCompileCommandParams;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.server.ClangRequestsHelper;
import com.jetbrains.cidr.lang.daemon.clang.clangd.settings.ClangdSettings;
import com.jetbrains.cidr.lang.inspections.ClangTidyCheckOption;
import com.jetbrains.cidr.lang.settings.FileExtensionPair;
import com.jetbrains.cidr.lang.toolchains.CidrCompilerSwitches;
import com.jetbrains.cidr.lang.toolchains.CidrSwitchBuilder;
import com.jetbrains.cidr.lang.util.ClangdCommonUtil;
import com.jetbrains.cidr.lang.workspace.OCCompilerSettings;
import com.jetbrains.cidr.lang.workspace.OCResolveConfiguration;
import com.jetbrains.cidr.lang.workspace.OCResolveConfigurations;
import com.jetbrains.cidr.lang.workspace.OCWorkspaceInterner;
import com.jetbrains.cidr.lang.workspace.compiler.CUDAToolkitInfo;
import com.jetbrains.cidr.lang.workspace.compiler.ClangClCompilerKind;
import com.jetbrains.cidr.lang.workspace.compiler.ClangSwitchBuilder;
import com.jetbrains.cidr.lang.workspace.compiler.GCCCompilerKind;
import com.jetbrains.cidr.lang.workspace.compiler.MSVCCompilerKind;
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerFeatures;
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerKind;
import com.jetbrains.cidr.lang.workspace.compiler.UnknownCompilerKind;
import com.jetbrains.cidr.lang.workspace.headerRoots.HeadersSearchPath;
import com.jetbrains.cidr.util.CidrConcurrentUtilsKt;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.eclipse.lsp4j.jsonrpc.JsonRpcException;
import org.eclipse.lsp4j.jsonrpc.ResponseErrorException;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.annotations.Unmodifiable;
import org.jetbrains.annotations.VisibleForTesting;

/**
 * Static-only holder whose mutable shared state is clangdRevision, ppDefinesCache and
 * copyToWSLInProgress, all process-wide and shared by every project; per-project state lives in
 * project user data under the Key fields.
 */
public final class ClangUtils {

  /**
   * Name of the system property or environment variable holding the path to a custom clangd binary.
   */
  @NotNull
  public static final @NonNls String CLANGD_PATH = "CLANGD_PATH";

  /**
   * Substring that addQobjectDefsDirectories looks for in header search paths; any path containing
   * it adds the bundled macros include directories.
   */
  @NotNull
  public static final @NonNls String QT_CORE = "QtCore";

  /**
   * Prefix of a WSL distribution root as seen from the Windows host; getSystemIndependentUNCPrefix
   * returns it on systems older than Windows 11, and pathWithoutUNCPrefix strips it.
   */
  @NotNull
  public static final @NonNls String SYSTEM_INDEPENDENT_UNC_PREFIX = "//wsl$/";

  /**
   * Prefix chosen on Windows 11 or newer; startsWithAnyUNCPrefix and pathWithoutUNCPrefix accept
   * both prefixes whatever the running system is.
   */
  @NotNull
  public static final @NonNls String SYSTEM_INDEPENDENT_WSL_LOCALHOST_PREFIX = "//wsl.localhost/";

  @NotNull
  public static final @NonNls String DEFAULT_WSL_MNT_PATH = "/mnt/";

  @NotNull
  public static final @NonNls String CLION_CUSTOM_CDB_NAME = "clion_compile_commands.json";

  /**
   * Group 1 is the dotted version number, with an optional git or svn suffix; the optional
   * parenthesised tail gives groups 2 to 4. For example, 'clangd version 17.0.1 (a b based on LLVM
   * c revision)' gives 17.0.1, a, b and c. getWslClangdDirPath keeps group 3. DOTALL lets the
   * trailing '.*' swallow any further output lines.
   */
  public static final Pattern VERSION_PATTERN = Pattern.compile("clangd version ([\\d.]+)(?:git|svn)?(?: \\((.*) (.*) based on LLVM (.*) revision\\))?.*", Pattern.DOTALL);
  public static final String WSL_CLANGD_DIR_PARENT_PATH = "/tmp";
  /**
   * getWslClangdDirPath appends the revision with no separator, so a revision r1 gives
   * '/tmp/clangdr1', and an empty revision gives '/tmp/clangd'.
   */
  public static final String WSL_CLANGD_DIR_BASE_PATH = WSL_CLANGD_DIR_PARENT_PATH + "/clangd";

  // Project-level overrides used when detecting the target triple and the fallback language standard
  public static final Key<String> CLANGD_ARCHITECTURE = Key.create("CLANGD_ARCHITECTURE");
  public static final Key<String> CLANGD_OS = Key.create("CLANGD_OS");
  public static final Key<String> CLANGD_ENVIRONMENT = Key.create("CLANGD_ENVIRONMENT");
  /**
   * Read by getFallbackLanguageStandard only when neither the LANGUAGE_STANDARD compiler feature
   * nor a standard switch is present; the C key covers every language kind that is neither C++ nor
   * CUDA.
   */
  public static final Key<OCLanguageStandard> CLANGD_C_LANGUAGE_STANDARD = Key.create("CLANGD_C_LANGUAGE_STANDARD");
  public static final Key<OCLanguageStandard> CLANGD_CXX_LANGUAGE_STANDARD = Key.create("CLANGD_CXX_LANGUAGE_STANDARD");


  /**
   * Holds the revision parsed from the bundled clangd's version output. The empty string means it
   * is not yet known, so getWslClangdDirPath repeats the blocking version query until a match
   * stores a value.
   */
  private static final @NotNull AtomicReference<String> clangdRevision = new AtomicReference<>("");

  public static final @NotNull Logger LOG = Logger.getInstance(ClangUtils.class.getName());

  /**
   * Outside unit tests the answer follows project trust only. In unit-test mode trust is ignored,
   * and clangd is allowed only when CLANGD_ON holds TRUE, as set by forceClangdOn; a null or false
   * value disallows it.
   */
  public static boolean isClangdAllowed(@NotNull Project project) {
    if (!ApplicationManager.getApplication().isUnitTestMode()) {
      return TrustedProjects.isProjectTrusted(project);
    }
    return project.getUserData(CLANGD_ON) == Boolean.TRUE;
  }

  // Defines that are dropped before being passed to clangd
  private static boolean isBlacklistedPPDefine(@NotNull String macro) {
    // Substring tests on the whole define text: '#define __has_include(x) 1' is dropped because of
    // the space before the name, while '#define FOO 1' is kept. Any text mentioning __BFLT16_DIG__
    // anywhere is dropped.
    return macro.contains(" __has_include") || macro.contains(" __has_cpp_attribute") || macro.contains("__BFLT16_DIG__");
  }

  private static @NotNull @Unmodifiable List<String> filterPPDefines(@NotNull List<String> defines) {
    // Keeps the input order and returns a new list; its result serves both for target and
    // architecture detection and as the defines part of the ppDefinesCache key.
    return ContainerUtil.filter(defines, (define) -> !isBlacklistedPPDefine(define));
  }

  // Splits on spaces; a double-quoted segment becomes a single argument
  public static @NotNull List<String> splitCommandLine(@NotNull String commandLine) {
    ArrayList<String> args = new ArrayList<>();
    int argStart = 0;
    boolean inQuotes = false;

    // argStart marks where the current argument begins. Example: 'cc -DX "a b" y' yields cc, -DX,
    // a b and y; the empty piece between the closing quote and the next space is skipped by the
    // emptiness check.
    for (int i = 0; i < commandLine.length(); i++) {
      if (inQuotes) {
        // A closing quote adds the quoted text as it stands, without the emptiness check, so '""'
        // yields one empty argument.
        if (commandLine.charAt(i) == '\"') {
          args.add(commandLine.substring(argStart, i));
          argStart = i + 1;
          inQuotes = false;
        }
      }
      else {
        if (commandLine.charAt(i) == '\"') {
          // The argument starts after the opening quote, so the quote characters never appear in
          // the output.
          argStart = i + 1;
          inQuotes = true;
        }
        else {
          // Runs of spaces produce empty pieces, which StringUtil.isEmptyOrSpaces filters out, so
          // 'a   b' gives just a and b.
          if (commandLine.charAt(i) == ' ') {
            String newArg = commandLine.substring(argStart, i);
            if (!StringUtil.isEmptyOrSpaces(newArg)) {
              args.add(newArg);
            }
            argStart = i + 1;
          }
        }
      }
    }
    // Flushes the last argument. With an unterminated quote the rest of the line becomes that
    // argument, e.g. '"a b' gives 'a b'.
    if (argStart < commandLine.length()) {
      String newArg = commandLine.substring(argStart);
      if (!StringUtil.isEmptyOrSpaces(newArg)) {
        args.add(newArg);
      }
    }
    return args;
  }

  /**
   * Input to getCompilationCommand: the configuration whose compiler settings describe the file,
   * the root file those settings are taken for, the language to compile as, and whether the
   * configuration was guessed, which getCompilationCommand records in the command's
   * Trustworthiness.
   */
  public static class ResolveInfo {
    public final @NotNull OCResolveConfiguration configuration;
    public final @NotNull VirtualFile root;
    public final @NotNull OCLanguageKind languageKind;
    public final boolean guessed;

    public ResolveInfo(@NotNull OCResolveConfiguration configuration, @NotNull VirtualFile root, @NotNull OCLanguageKind languageKind, boolean guessed) {
      this.configuration = configuration;
      this.root = root;
      this.languageKind = languageKind;
      this.guessed = guessed;
    }
  }

  /**
   * Returns null only when resolveInfo is null. A missing compiler kind, executable or working
   * directory is replaced with UnknownCompilerKind, a File named 'unknown' and an empty-path File,
   * so later steps need no null checks; getAbsolutePath on the empty File yields the JVM's current
   * directory.
   */
  private static @Nullable CLionCompilationInfo getCLionCompilationInfo(@NotNull Project project, @Nullable ResolveInfo resolveInfo) {
    if (resolveInfo == null) return null;
    OCResolveConfiguration configuration = resolveInfo.configuration;
    VirtualFile root = resolveInfo.root;
    OCLanguageKind languageKind = resolveInfo.languageKind;

    OCCompilerSettings compilerSettings = configuration.getCompilerSettings(languageKind, root);

    OCCompilerKind compilerKind = compilerSettings.getCompilerKind() != null ? compilerSettings.getCompilerKind() : UnknownCompilerKind.INSTANCE;
    File compilerExecutable = compilerSettings.getCompilerExecutable() != null ? compilerSettings.getCompilerExecutable() : new File("unknown");
    File compilerWorkingDir = compilerSettings.getCompilerWorkingDir() != null ? compilerSettings.getCompilerWorkingDir() : new File("");
    List<HeadersSearchPath> headerPaths = compilerSettings.getHeadersSearchPaths();
    return new CLionCompilationInfo(project, configuration, compilerSettings, compilerKind, compilerExecutable, compilerWorkingDir,
                                    root, headerPaths, languageKind, resolveInfo.guessed);
  }

  /**
   * Prefers the C++ settings, then the C settings, then the first settings of any language whose
   * list is not empty; when none has search paths the result is an empty list.
   */
  private static @NotNull List<HeadersSearchPath> findHeadersSearchPaths(@NotNull OCResolveConfiguration config) {
    List<HeadersSearchPath> headersSearchPaths = config.getCompilerSettings(CLanguageKind.CPP).getHeadersSearchPaths();
    if (!headersSearchPaths.isEmpty()) {
      return headersSearchPaths;
    }

    headersSearchPaths = config.getCompilerSettings(CLanguageKind.C).getHeadersSearchPaths();
    if (!headersSearchPaths.isEmpty()) {
      return headersSearchPaths;
    }

    return config.getAllCompilerSettings()
      .map(OCCompilerSettings::getHeadersSearchPaths).filter(it -> !it.isEmpty()).findFirst()
      .orElse(Collections.emptyList());
  }

  private static @Nullable OCResolveConfiguration getAnyResolveConfiguration(@NotNull Project project) {
    return OCResolveConfigurations.findPreselectedOrAnyConfiguration(project);
  }

  /**
   * Null means the project has no resolve configuration at all; an empty list means one exists but
   * none of its compiler settings has search paths.
   */
  public static @Nullable List<HeadersSearchPath> headerSearchPathsForProject(@NotNull Project project) {
    OCResolveConfiguration config = getAnyResolveConfiguration(project);
    return (config != null) ? findHeadersSearchPaths(config) : null;
  }

  @VisibleForTesting
  public static @NotNull PathOptType getPathOptType(@NotNull String option) {
    return getPathOptInfo(option).type;
  }

  // Options whose path is the next argument
  @NonNls private static final String[] ourPathOpts = {
    "--include-directory",
    "--include-directory-after",
    "--include-prefix",
    "--include-with-prefix",
    "--include-with-prefix-after",
    "--include-with-prefix-before",
    "--imacros",
    "--include",
    "-imacros",
    "-include",
    "-isysroot"};

  // Options with the path glued to the option itself
  @NonNls private static final String[] ourPrefixPathOpts = {
    "-I",
    "--include-directory=",
    "-F",
    "-idirafter",
    "--include-directory-after=",
    "-iframework",
    "-iquote",
    "-isystem",
    "-iprefix",
    "--include-prefix=",
    "-iwithprefix",
    "--include-with-prefix-after=",
    "--include-with-prefix=",
    "-iwithprefixbefore",
    "--include-with-prefix-before=",
    "-isysroot",
    "-iwithsysroot",
    "-imacros",
    "--imacros=",
    "-include",
    "--include=",
    "-fmodule-map-file=",
    "-fcpp20-module-map-file=",
    "-fprebuilt-module-path=",
  };

  /**
   * Result of getPathOptInfo. opt is the matched option spelling, or the whole argument when it is
   * not a path option, so callers can cut the path off after opt.length() characters.
   */
  public static final class PathOptInfo {
    public final @NotNull PathOptType type;
    public final @NlsSafe @NotNull String opt;

    public PathOptInfo(@NotNull PathOptType type, @NlsSafe @NotNull String opt) {
      this.type = type;
      this.opt = opt;
    }
  }

  /**
   * Exact matches against ourPathOpts are tried before prefix matches, so '-include' alone is
   * NextWithPath while '-include/a.h' is ThisWithPath with opt '-include'. '-I/usr/include' gives
   * ThisWithPath with opt '-I'. Prefix entries are tried in array order, and anything unmatched is
   * NotAPathOpt with the argument itself as opt.
   */
  public static @NotNull ClangUtils.PathOptInfo getPathOptInfo(@NonNls @NotNull String option) {
    // -I- is not treated as a path option
    if (option.equals("-I-")) {
      return new PathOptInfo(PathOptType.NotAPathOpt, "-I-");
    }
    for (String opt : ourPathOpts) {
      if (option.equals(opt)) {
        return new PathOptInfo(PathOptType.NextWithPath, opt);
      }
    }
    for (String opt : ourPrefixPathOpts) {
      if (option.startsWith(opt)) {
        return new PathOptInfo(PathOptType.ThisWithPath, opt);
      }
    }
    return new PathOptInfo(PathOptType.NotAPathOpt, option);
  }

  /**
   * ThisWithPath means the path is glued to the option, NextWithPath means the path is the
   * following argument, and NotAPathOpt means the argument carries no path.
   */
  public enum PathOptType {
    ThisWithPath,
    NextWithPath,
    NotAPathOpt
  }

  /**
   * Copies the options into transformed one for one and in order, rewriting only paths: in WSL
   * mode through converter.fixWslPathWhenRequired, otherwise into the host's separator style. A
   * NextWithPath option sets nextIsPathOption, so the element after it is handled as its path and
   * is not classified itself.
   */
  private static void addPreparedCompilerOptions(@NotNull List<String> transformed,
                                                 @NotNull List<String> original,
                                                 ClangUrlConverter converter) {
    boolean nextIsPathOption = false;
    for (String option : original) {
      if (nextIsPathOption) {
        if (converter.isWslMode()) {
          option = converter.fixWslPathWhenRequired(option);
        }
        else {
          option = FileUtil.toSystemDependentName(option);
        }
        nextIsPathOption = false;
      }
      else if (option.startsWith("-std:")) {
        // Only the first colon changes, e.g. '-std:c++17' becomes '-std=c++17'; this check runs
        // before path classification.
        option = option.replaceFirst(":", "=");
      }
      else {
        PathOptInfo optInfo = getPathOptInfo(option);
        switch (optInfo.type) {
          case ThisWithPath -> {
            if (converter.isWslMode()) {
              // Only the part after the matched prefix is converted, so the option spelling stays
              // as written and is followed directly by the WSL form of the path.
              option = optInfo.opt + converter.fixWslPathWhenRequired(option.substring(optInfo.opt.length()));
            }
            else {
              // Outside WSL the whole argument, option included, goes through
              // FileUtil.toSystemDependentName, which changes only the separators, e.g. '-I/a/b'
              // becomes '-I\a\b' on Windows.
              option = FileUtil.toSystemDependentName(option);
            }
          }
          case NextWithPath -> nextIsPathOption = true;
          case NotAPathOpt -> {}
        }
      }
      transformed.add(option);
    }
  }

  /**
   * Returns null when resolveInfo is null or building the command throws IOException. Without a
   * user command the list is the compiler, the -nostd* block, an optional -ibuiltininc, the no-PCH
   * switch, the IDE macros, the prepared options, -imacros with the macros file, module options
   * when all three module paths are set, then '--' and the entry file. A user-defined command
   * replaces that list completely and resets trustworthiness. Strings are interned when an
   * interner is supplied.
   */
  public static @Nullable ClangdCompilationCommand getCompilationCommand(@NotNull ClangUrlConverter converter,
                                                                         @NotNull Project project,
                                                                         @NotNull VirtualFile file, @NotNull @NonNls String pathToMacrosFile,
                                                                         @NotNull Cpp20ModulesContext cpp20Paths,
                                                                         @Nullable ClangUtils.ResolveInfo resolveInfo,
                                                                         @Nullable OCWorkspaceInterner interner) {
    CLionCompilationInfo ccInfo = getCLionCompilationInfo(project, resolveInfo);
    if (ccInfo == null) {
      if (ClangDebugLevel.isWarnOrMore()) {
        CidrLogService.logOnce(Level.WARNING, "Failed to get or create compile command for file " + file.getPath());
      }
      return null;
    }

    Trustworthiness trustworthiness = new Trustworthiness();
    // A guessed configuration is recorded through Trustworthiness.with(2); the user-defined branch
    // below replaces it with a fresh instance again.
    if (ccInfo.isGuessed()) {
      trustworthiness = trustworthiness.with(2);
    }

    OCCompilerKind compKind = getCompilerKind(ccInfo);
    // getCompilerKind prefers the host compiler kind from compiler features, so a configuration
    // with an MSVC host compiler reads the MSVC registry key here.
    boolean usePredefines = compKind == MSVCCompilerKind.INSTANCE
            ? Registry.is("clion.clang.clangd.use.predefines.msvc")
            : Registry.is("clion.clang.clangd.use.predefines");
    boolean useOnlyPredefines = Registry.is("clion.clang.clangd.use.predefines.only");
    ClangCompilationCommand clangCommand;
    try {
      // Passing false makes the configuration's root file the entry file rather than file itself.
      clangCommand = createCompilationCommand(converter, file, ccInfo, false, usePredefines, useOnlyPredefines);
    }
    catch (IOException e) {
      LOG.error("Failed to get or create compile command for file " + file.getPath(), e);
      return null;
    }
    // Computed before the branch, because the user-defined branch may replace it with the
    // command's own last argument.
    String entryFileUri = converter.toUri(clangCommand.entryFile);

    List<String> compilerOptions = new ArrayList<>();

    Map<String, List<String>> userCompilationCommands =
      project.getUserData(ClangDaemonContext.USER_DEFINED_COMPILATION_COMMANDS);
    boolean isHeader = ClangdBridge.isHeaderFile(project, clangCommand.inputFile);
    boolean isWsl = converter.isWslMode();

    List<String> userDefinedCommand = null;
    if (userCompilationCommands != null) {
      // Lookup is by the input file's path. A header with no entry of its own falls back to the
      // command stored under the fixed key 'UseThisCommandToParseHeaders', so one command set
      // through putCustomCommand can serve every header.
      userDefinedCommand = userCompilationCommands.get(clangCommand.inputFile.getPath());
      if (userDefinedCommand == null && isHeader) {
        userDefinedCommand = userCompilationCommands.get("UseThisCommandToParseHeaders");
      }
    }

    if (userDefinedCommand == null) {
      // The -nostd* switches stop the driver from adding its own system include and library paths,
      // so only the search paths taken from the project settings are seen.
      compilerOptions.add(FileUtil.toSystemDependentName(clangCommand.compilerExecutable));
      compilerOptions.add("-nostdinc");
      compilerOptions.add("-nostdlib");
      compilerOptions.add("-nocudalib");
      compilerOptions.add("-nostdlibinc");
      if (Registry.is("clion.clang.clangd.use.builtin.includes")) {
        compilerOptions.add("-ibuiltininc");
      }

      // Disable implicit PCH being used for compilation tasks by driver
      compilerOptions.add("-ccc-no-implicit-pch-or-pth");

      // One define per IDE variable, with the version number as a long literal; e.g. a variable X
      // and version number 5 give '-D__X__=5L'.
      List<String> ideMacros = ContainerUtil.map(PredefinedVariables.getIDEVariables(), macro -> String.format("-D__%s__=%sL", macro, PredefinedVariables.getVersionNumber()));
      compilerOptions.addAll(ideMacros);

      addPreparedCompilerOptions(compilerOptions, clangCommand.compilerOptions, converter);

      // An empty converted path skips the option; otherwise the path is glued to '-imacros' with
      // no space, which getPathOptInfo classifies as ThisWithPath.
      String macroFile = converter.path2ClangdPath(new File(pathToMacrosFile), false);
      if (!macroFile.isEmpty()) {
        compilerOptions.add("-imacros" + macroFile); //NOI18N
      }

      // Modules are switched on only when all three paths are non-empty. Each path goes through
      // fixWslPathWhenRequired, and the two map-file options and -fallow-pcm-with-compiler-errors
      // are each preceded by -Xclang, so they reach the frontend rather than the driver.
      if (!cpp20Paths.modulesCachePath.isEmpty() &&
          !cpp20Paths.moduleMapPath.isEmpty() &&
          !cpp20Paths.cpp20ModuleMapPath.isEmpty()) {

        compilerOptions.add("-fmodules"); //Enable modules
        compilerOptions.add("-fcxx-modules"); //NOI18N; //force the usage of C++ Modules
        compilerOptions.add("-fno-implicit-module-maps"); //always use explicit module maps
        compilerOptions.add("-fno-builtin-module-map"); //always use explicit module maps

        String moduleCachePath = converter.fixWslPathWhenRequired(cpp20Paths.modulesCachePath);
        compilerOptions.add("-fprebuilt-module-path=" + moduleCachePath); //NOI18N
        //automatically search for all pcm-files in such directory
        compilerOptions.add("-Xclang"); //NOI18N
        String moduleMapPath = converter.fixWslPathWhenRequired(cpp20Paths.moduleMapPath);
        compilerOptions.add("-fmodule-map-file=" + moduleMapPath); //NOI18N
        compilerOptions.add("-Xclang"); //NOI18N
        String cpp20ModuleMapPath = converter.fixWslPathWhenRequired(cpp20Paths.cpp20ModuleMapPath);
        compilerOptions.add("-fcpp20-module-map-file=" + cpp20ModuleMapPath); //NOI18N
        compilerOptions.add("-Xclang"); //NOI18N
        compilerOptions.add("-fallow-pcm-with-compiler-errors"); //NOI18N
      }

      // '--' ends the options, so the entry path after it is never parsed as a flag even if it
      // starts with '-'.
      compilerOptions.add("--");

      String path = URI.create(entryFileUri).getPath();
      // Drop the leading slash of Windows URI paths; WSL paths keep theirs
      if (SystemInfo.isWindows && !converter.isWslMode() && path.startsWith("/")) {
        path = path.substring(1);
      }

      compilerOptions.add(path);
    }
    else {
      compilerOptions.addAll(userDefinedCommand);
      if (!compilerOptions.isEmpty()) {
        // The last argument of a user-defined command becomes the entry file if it exists
        String userEntryFile = compilerOptions.get(compilerOptions.size() - 1);
        // When the last argument is not an existing file, such as a trailing flag, entryFileUri
        // keeps the configuration root's URI.
        if (Files.exists(Paths.get(userEntryFile))) {
          entryFileUri = converter.toUri(new File(userEntryFile), false);
        }
      }
      // User commands carry a fresh Trustworthiness, which drops any guessed mark set above.
      trustworthiness = new Trustworthiness();
    }

    // An empty defines text is sent as null rather than as an empty string.
    String macroDefinitions = StringUtil.isNotEmpty(clangCommand.preprocessorDefines) ? clangCommand.preprocessorDefines : null;
    String workingDir = clangCommand.workingDir;
    // In WSL mode the working directory is sent as a URI from the converter rather than as a host
    // path.
    if (isWsl) {
      workingDir = FileUtil.toSystemIndependentName(workingDir);
      workingDir = converter.toUri(new File(workingDir), false);
    }

    List<String> internedSwitches;
    // With an interner, each switch is replaced by its interned instance in a new list of the same
    // order; without one, compilerOptions itself is passed on.
    if (interner != null) {
      internedSwitches = new ArrayList<>(compilerOptions.size());
      compilerOptions.forEach(s -> internedSwitches.add(interner.intern(s)));
    }
    else {
      internedSwitches = compilerOptions;
    }

    String internedMacroDefinitions = interner != null ? interner.internNullable(macroDefinitions) : macroDefinitions;

    ClionCompileCommandParams compileCommandParams =
      new ClionCompileCommandParams(converter.toUri(clangCommand.inputFile), entryFileUri, workingDir, internedSwitches, "/dev/null",
                                    usePredefines);
    return new ClangdCompilationCommand(compileCommandParams, internedMacroDefinitions, trustworthiness);
  }

  /**
   * Recognises diagnostics relayed from an included file by the literal message prefix 'In
   * included file:'.
   */
  public static boolean isFromIncludedFile(@NotNull ClangDiagnostic diag) {
    return StringUtil.startsWith(diag.getMessage(), "In included file:");
  }

  /**
   * Intermediate result of createCompilationCommand. compilerOptions is wrapped unmodifiable, and
   * preprocessorDefines holds the prepared defines text as one string, not a list.
   */
  private static final class ClangCompilationCommand {
    private final @NotNull VirtualFile inputFile;
    private final @NotNull VirtualFile entryFile;
    private final @NotNull String workingDir;
    private final @NotNull String compilerExecutable;
    private final @NotNull List<String> compilerOptions;
    private final @Nullable String preprocessorDefines;

    ClangCompilationCommand(@NotNull VirtualFile inputFile,
                            @NotNull VirtualFile entryFile,
                            @NotNull String workingDir,
                            @NotNull String compilerExecutable,
                            @NotNull List<String> compilerOptions,
                            @Nullable String defines) {
      this.inputFile = inputFile;
      this.entryFile = entryFile;
      this.workingDir = workingDir;
      this.compilerExecutable = compilerExecutable;
      this.compilerOptions = Collections.unmodifiableList(compilerOptions);
      this.preprocessorDefines = defines;
    }
  }

  /**
   * Throws ProcessCanceledException for a disposed project so callers abort. The switch list is
   * built in a fixed order: the translated compiler switches from addCompilerSwitches, the Qt
   * helper includes, the include directories, then -ferror-limit=0. The defines text is fetched
   * from ppDefinesCache keyed by the filtered defines and both predefine flags, so configurations
   * with equal defines reuse one string.
   */
  private static @NotNull ClangCompilationCommand createCompilationCommand(@NotNull ClangUrlConverter converter,
                                                                           @NotNull VirtualFile inputVirtualFile,
                                                                           @NotNull CLionCompilationInfo info,
                                                                           boolean useInputFileAsEntryFile,
                                                                           boolean usePredefines,
                                                                           boolean useOnlyPredefines) throws IOException {
    if (info.getProject().isDisposed()) throw new ProcessCanceledException();

    CidrSwitchBuilder compilerOptions = new CidrSwitchBuilder();
    VirtualFile rootVirtualFile = info.getRootVirtualFile();
    VirtualFile entryFile = useInputFileAsEntryFile ? inputVirtualFile : rootVirtualFile;
    OCResolveConfiguration configuration = info.getConfiguration();
    OCLanguageKind languageKind = info.getLanguageKind();
    OCCompilerKind compiler = info.getCompilerKind();

    File compilerWorkingDir = info.getCompilerWorkingDir();

    List<String> preprocessorDefines = filterPPDefines(configuration.getCompilerSettings(languageKind, rootVirtualFile).getPreprocessorDefines());

    String compilerExecutable;
    // For MSVC and clang-cl the configured executable is not used; a bare driver name is, and
    // their cl-style switches are translated separately in filterOutOrFixUnknownArguments.
    if (compiler == MSVCCompilerKind.INSTANCE || compiler == ClangClCompilerKind.INSTANCE) {
      // Pick the clang driver by whether __cplusplus is among the defines
      if (preprocessorDefines.contains("__cplusplus")) {
        compilerExecutable = "clang++";
      }
      else {
        compilerExecutable = "clang";
      }
    }
    else {
      compilerExecutable = info.getCompilerExecutable().getAbsolutePath();
    }

    addCompilerSwitches(converter, info, preprocessorDefines, compilerOptions);

    addQobjectDefsDirectories(info, compilerOptions);

    addIncludeDirectories(info, compilerOptions);

    // -ferror-limit=0 removes the limit on how many errors are reported.
    compilerOptions.addSingleRaw("-ferror-limit=0");

    // On a miss the loader builds the text from the key's own fields, so the computation depends
    // only on the key and equal keys share the result.
    String preparedDefines = ppDefinesCache.get(new PpDefinesCacheKey(preprocessorDefines, usePredefines, useOnlyPredefines),
                                               (key) -> preparePreprocessorDefines(key.defines(), key.usePredefines(), key.useOnlyPredefines()));
    return new ClangCompilationCommand(inputVirtualFile, entryFile, compilerWorkingDir.getAbsolutePath(),
                                       compilerExecutable, compilerOptions.getArgs(), preparedDefines);
  }

  /**
   * Record equality compares the defines list by content, so equal lists coming from different
   * configurations hit the same cache entry.
   */
  private record PpDefinesCacheKey(@NotNull List<String> defines, boolean usePredefines, boolean useOnlyPredefines) {}

  /**
   * Keeps at most 32 prepared strings, each dropped after five minutes without access; an evicted
   * entry is rebuilt by preparePreprocessorDefines on its next lookup.
   */
  private static final Cache<PpDefinesCacheKey, @NotNull String> ppDefinesCache =
    Caffeine.newBuilder().maximumSize(32).expireAfterAccess(Duration.ofMinutes(5)).build();

  /**
   * Each step sees the previous step's output. -Xclang pairs are pulled out before search paths
   * are removed, and the language standard is added after MSVC switches were turned into '-std='.
   * The builder then receives the filtered switches, the collected -Xclang arguments unchanged,
   * the flags derived from language, target, CUDA and defines, and finally the user flags from
   * ClangdSettings, which therefore follow everything else.
   */
  private static void addCompilerSwitches(@NotNull ClangUrlConverter converter,
                                          @NotNull CLionCompilationInfo ccInfo,
                                          @NotNull List<String> defines,
                                          @NotNull CidrSwitchBuilder switchBuilder) {
    OCCompilerSettings compilerSettings = ccInfo.getCompilerSettings();
    CidrCompilerSwitches compilerSwitches = compilerSettings.getCompilerSwitches();
    // A configuration without switches is treated as an empty switch list.
    if (compilerSwitches == null) {
      compilerSwitches = CidrCompilerSwitches.EMPTY;
    }
    // Host compiler flags are used only when the feature value really is a CidrCompilerSwitches;
    // otherwise the configured switches stay.
    if (ccInfo.getLanguageKind().isCuda()) {
      Map<OCCompilerFeatures.Type<?>,?> compilerFeatures = compilerSettings.getCompilerFeatures();
      Object hostCompilerSwitches = compilerFeatures.get(OCCompilerFeatures.HostCompilerFlags.HOST_COMPILER_FLAGS);
      if (hostCompilerSwitches instanceof CidrCompilerSwitches) {
        // For CUDA, the host compiler flags replace the configured switches
        compilerSwitches = (CidrCompilerSwitches)hostCompilerSwitches;
      }
    }

    // Receives the -Xclang pairs and '/clang:' payloads removed by filterOutAndCollectXClangArgs;
    // they are added raw after the other switches.
    List<String> XClangArgs = new ArrayList<>();

    // Each of these steps returns new switches, so please, use assignments for every step
    compilerSwitches = translateExperimentalCoroutines(compilerSwitches);
    compilerSwitches = filterOutAndCollectXClangArgs(compilerSwitches, XClangArgs);
    compilerSwitches = filterOutSearchPaths(compilerSwitches);
    compilerSwitches = filterOutOrFixUnknownArguments(ccInfo, compilerSwitches);
    compilerSwitches = addLanguageStandardIfNeeded(ccInfo, defines, compilerSwitches);
    compilerSwitches = addGccConceptsIfNeeded(ccInfo, compilerSwitches);

    // Erroneous flags are removed only after the concepts handling, and sized deallocation is
    // appended last among the list steps.
    compilerSwitches = filterOutErroneousFlags(compilerSwitches);
    compilerSwitches = addSizedDeallocation(compilerSwitches, ccInfo.getCompilerSettings());

    switchBuilder.addAll(compilerSwitches);
    switchBuilder.addAllRaw(XClangArgs);

    // The input language and target are judged from the final switch list, so a '-x' or
    // '--target=' coming from the project suppresses the generated ones.
    addInputLanguageIfNeeded(ccInfo, compilerSwitches, switchBuilder);

    addTargetIfNeeded(ccInfo, defines, compilerSwitches, switchBuilder);

    addCompatibilityModeIfNeeded(ccInfo, switchBuilder);

    addCudaPathIfNeeded(converter, ccInfo, switchBuilder);

    addCudaIncludeIfNeeded(converter, ccInfo, switchBuilder);

    addCudaSwitches(ccInfo, switchBuilder);

    // Reads the settings' own preprocessor defines rather than the filtered list passed in as
    // defines.
    addGnuCVersionIfNeeded(compilerSettings.getPreprocessorDefines(), switchBuilder);

    addGccArmSveSupportIfNeeded(ccInfo, defines, switchBuilder);

    addNoDefineTargetOSMacros(switchBuilder);

    applyUserFlags(ccInfo.getProject(), switchBuilder);
  }

  /**
   * Appended to every command built here.
   */
  private static void addNoDefineTargetOSMacros(@NotNull CidrSwitchBuilder builder) {
    builder.addSingleRaw("-fno-define-target-os-macros");
  }

  /**
   * Acts only for GCC with '-fconcepts': the first '-std=' switch becomes '-std=c++20', or one is
   * appended when there is none, and '-fconcepts' is removed. Example: [-fconcepts, -std=gnu++17]
   * becomes [-std=c++20]. List.remove drops only the first '-fconcepts'; any others are removed
   * later by filterOutErroneousFlags.
   */
  private static @NotNull CidrCompilerSwitches addGccConceptsIfNeeded(@NotNull CLionCompilationInfo ccInfo, @NotNull CidrCompilerSwitches compilerSwitches) {
    if (ccInfo.getCompilerKind() != GCCCompilerKind.INSTANCE) {
      return compilerSwitches;
    }

    List<String> flags = new ArrayList<>(compilerSwitches.getList(CidrCompilerSwitches.Format.RAW));

    boolean hasConceptsFlag = ContainerUtil.exists(flags, (flag) -> flag.equals("-fconcepts"));
    if (!hasConceptsFlag) {
      return compilerSwitches;
    }

    int cxxStandardIdx = ContainerUtil.indexOf(flags, (flag) -> flag.startsWith("-std="));
    if (cxxStandardIdx == -1) {
      flags.add("-std=c++20");
    }
    else {
      flags.set(cxxStandardIdx, "-std=c++20");
    }

    flags.remove("-fconcepts");

    return new CidrCompilerSwitches(flags);
  }

  /**
   * Removes the coroutine spellings and, when any was present, appends one '-Xclang -fcoroutines'
   * pair, e.g. [/await, -O2] becomes [-O2, -Xclang, -fcoroutines]. Because this runs first,
   * filterOutAndCollectXClangArgs then moves that pair into the raw -Xclang arguments.
   */
  private static @NotNull CidrCompilerSwitches translateExperimentalCoroutines(@NotNull CidrCompilerSwitches compilerSwitches) {
    ArrayList<String> compilerFlags = new ArrayList<>(compilerSwitches.getList(CidrCompilerSwitches.Format.RAW));

    boolean hadCoroutineFlag = ContainerUtil.removeAll(compilerFlags, "-fcoroutines", "-fcoroutines-ts", "/await", "/await:strict");
    if (!hadCoroutineFlag) {
      return compilerSwitches;
    }
    compilerFlags.add("-Xclang");
    compilerFlags.add("-fcoroutines");

    return new CidrCompilerSwitches(compilerFlags);
  }

  /**
   * Missing minor or patch levels default to 0, e.g. '#define __GNUC__ 11' with '#define
   * __GNUC_MINOR__ 2' gives '-fgnuc-version=11.2.0'. Without __GNUC__ nothing is added.
   */
  private static void addGnuCVersionIfNeeded(@NotNull List<String> defines, @NotNull CidrSwitchBuilder switchBuilder) {
    Map<String, String> versionMap = getGNUCVersions(defines);
    String majorVersion = versionMap.get("__GNUC__");
    if (majorVersion == null) return;
    String gnucVersion = "-fgnuc-version=" + majorVersion + '.' +
                         versionMap.getOrDefault("__GNUC_MINOR__", "0") + '.' +
                         versionMap.getOrDefault("__GNUC_PATCHLEVEL__", "0");
    switchBuilder.addSingleRaw(gnucVersion);
  }

  // Enables SVE for GCC on ARM with NEON unless disabled via __CLION_DISABLE_ARM_SVE_WORKAROUND
  private static void addGccArmSveSupportIfNeeded(@NotNull CLionCompilationInfo ccInfo, @NotNull List<String> defines, @NotNull CidrSwitchBuilder switchBuilder) {
    // Both tests are substring matches on the define texts. The opt-out can come from a define or
    // from a bare '-D__CLION_DISABLE_ARM_SVE_WORKAROUND' in the clangd flags setting. The SVE
    // feature is passed to the frontend through -Xclang pairs, and a helper header from
    // ClangRequestsHelper is force-included.
    if (ccInfo.getCompilerKind() == GCCCompilerKind.INSTANCE && hasMacro(defines, "__ARM_NEON")) {
      if (!(hasMacro(defines, "__CLION_DISABLE_ARM_SVE_WORKAROUND") ||
            hasControllingMacroInUserFlags(ccInfo.getProject(), "__CLION_DISABLE_ARM_SVE_WORKAROUND"))) {
        switchBuilder.addSingleRaw("-Xclang");
        switchBuilder.addSingleRaw("-target-feature");
        switchBuilder.addSingleRaw("-Xclang");
        switchBuilder.addSingleRaw("+sve");
        switchBuilder.addSingleRaw("-include" + ClangRequestsHelper.getArmSveWorkaroundPath());
      }
    }
  }

  /**
   * Substring match over whole define lines, so 'FOO' also matches '#define FOOBAR 1' or a line
   * whose value mentions FOO.
   */
  private static boolean hasMacro(@NotNull List<String> defines, @NotNull String name) {
    return ContainerUtil.exists(defines, (define) -> define.contains(name));
  }

  /**
   * Same substring rule as hasMacro; true as soon as any define contains any one of the names.
   */
  private static boolean hasAnyMacro(@NotNull List<String> defines, @NotNull String ... names) {
    return ContainerUtil.exists(defines, (macro) -> {
      for (String name : names) {
        if (macro.contains(name)) {
          return true;
        }
      }
      return false;
    });
  }

  /**
   * Keeps defines mentioning any of the three version names and maps the second space-separated
   * token to the third, e.g. '#define __GNUC_MINOR__ 2' maps __GNUC_MINOR__ to 2.
   */
  private static @NotNull @Unmodifiable Map<String, String> getGNUCVersions(@NotNull List<String> defines) {
    List<String> versions = ContainerUtil.filter(defines, (define) ->
      define.contains("__GNUC__") || define.contains("__GNUC_MINOR__") || define.contains("__GNUC_PATCHLEVEL__") );
    return ContainerUtil.map2Map(versions, (define) -> {
      List<String> split = StringUtil.split(define, " ");
      String versionName = split.get(1);
      String versionValue = split.get(2);
      return new Pair<>(versionName, versionValue);
    });
  }

  /**
   * Applies only to the CUDA language kind itself. The two frontend options go through -Xclang
   * pairs, while --no-offload-new-driver is a driver option.
   */
  private static void addCudaSwitches(@NotNull CLionCompilationInfo ccInfo, @NotNull CidrSwitchBuilder switchBuilder) {
    if (ccInfo.getLanguageKind() != CUDALanguageKind.CUDA) {
      return;
    }
    switchBuilder.addSingleRaw("-Xclang");
    switchBuilder.addSingleRaw("-fno-cuda-host-device-constexpr");
    switchBuilder.addSingleRaw("-Xclang");
    switchBuilder.addSingleRaw("-fcuda-allow-variadic-functions");
    switchBuilder.addSingleRaw("--no-offload-new-driver");
  }

  /**
   * A '-x' anywhere in the switches leaves the language as given; otherwise '-x' and a language
   * name are appended, e.g. CPP gives '-x c++'. Kinds that are neither CLanguageKind nor
   * CUDALanguageKind get nothing, and an unexpected CLanguageKind value only logs a warning.
   */
  private static void addInputLanguageIfNeeded(@NotNull CLionCompilationInfo ccInfo, @NotNull CidrCompilerSwitches compilerSwitches, @NotNull CidrSwitchBuilder switchBuilder) {
    for (String arg : compilerSwitches.getList(CidrCompilerSwitches.Format.RAW)) {
      if (arg.equals("-x")) {
        return;
      }
    }

    OCLanguageKind kind = ccInfo.getLanguageKind();
    if (kind instanceof CLanguageKind) {
      switch ((CLanguageKind)kind) {
        case C -> {
          switchBuilder.addSingleRaw("-x");
          switchBuilder.addSingleRaw("c");
        }
        case OBJ_C -> {
          switchBuilder.addSingleRaw("-x");
          switchBuilder.addSingleRaw("objective-c");
        }
        case CPP -> {
          switchBuilder.addSingleRaw("-x");
          switchBuilder.addSingleRaw("c++");
        }
        case OBJ_CPP -> {
          switchBuilder.addSingleRaw("-x");
          switchBuilder.addSingleRaw("objective-c++");
        }
        default -> LOG.warn("Unexpected language kind: " + kind);
      }
    }
    else if (kind instanceof CUDALanguageKind) {
      switchBuilder.addSingleRaw("-x");
      switchBuilder.addSingleRaw("cuda");
    }
  }

  /**
   * The host compiler kind from compiler features wins over the configured kind whenever that key
   * is present. Only getCompilationCommand and addCompatibilityModeIfNeeded use it; the other
   * compiler-kind checks read ccInfo.getCompilerKind() directly.
   */
  private static @NotNull OCCompilerKind getCompilerKind(@NotNull CLionCompilationInfo ccInfo) {
    Map<OCCompilerFeatures.Type<?>,?> features = ccInfo.getCompilerSettings().getCompilerFeatures();
    if (features.containsKey(OCCompilerFeatures.HostCompilerKind.HOST_COMPILER_KIND)) {
      //noinspection DataFlowIssue
      return (OCCompilerKind)features.get(OCCompilerFeatures.HostCompilerKind.HOST_COMPILER_KIND);
    }
    return ccInfo.getCompilerKind();
  }

  private static boolean isCpp17OrLater(@NotNull CidrCompilerSwitches compilerSwitches) {
    List<String> asList = compilerSwitches.getList(CidrCompilerSwitches.Format.RAW);
    OCLanguageStandard stdArg = OCLanguageStandard.findLanguageStandard(asList);
    return stdArg != null && stdArg.supports(OCLanguageStandard.CPP17);
  }

  /**
   * -fms-compatibility follows the effective compiler kind. A non-null DATA_PLACEMENT_OPERATOR
   * feature adds -fclion-iar-compatibility independently, so both flags can appear together.
   */
  private static void addCompatibilityModeIfNeeded(@NotNull CLionCompilationInfo ccInfo, @NotNull CidrSwitchBuilder switchBuilder) {
    OCCompilerKind compilerKind = getCompilerKind(ccInfo);
    if (compilerKind == MSVCCompilerKind.INSTANCE || compilerKind == ClangClCompilerKind.INSTANCE) {
      switchBuilder.addSingleRaw("-fms-compatibility");
    }
    if (ccInfo.getCompilerSettings().getCompilerFeatures().get(OCCompilerFeatures.DATA_PLACEMENT_OPERATOR) != null) {
      switchBuilder.addSingleRaw("-fclion-iar-compatibility");
    }
  }

  /**
   * Missing toolkit info or a blank install path only logs at info level and adds nothing. A WSL
   * toolkit's path goes through fixWslPathWhenRequired before it becomes '--cuda-path='.
   */
  private static void addCudaPathIfNeeded(@NotNull ClangUrlConverter converter, @NotNull CLionCompilationInfo ccInfo, @NotNull CidrSwitchBuilder switchBuilder) {
    if (ccInfo.getLanguageKind() != CUDALanguageKind.CUDA) {
      return;
    }

    @SuppressWarnings({"unchecked"}) var cudaInstallInfo = (CUDAToolkitInfo)ccInfo.getCompilerSettings().getCompilerFeatures().get(OCCompilerFeatures.CUDA_TOOLKIT);
    if (cudaInstallInfo == null) {
      LOG.info("No CUDA_INSTALL_INFO present");
      return;
    }

    String cudaToolkitPath = cudaInstallInfo.getInstallPath();
    boolean isWslToolchain = cudaInstallInfo.isWslInstall();

    if (StringUtil.isEmptyOrSpaces(cudaToolkitPath)) {
      LOG.info("No CUDA path given" + (isWslToolchain ? " under WSL" : ""));
      return;
    }

    String cudaPath = isWslToolchain ? converter.fixWslPathWhenRequired(cudaToolkitPath) : cudaToolkitPath;
    switchBuilder.addSingleRaw("--cuda-path=" + cudaPath);
  }

  private static void addCudaIncludeIfNeeded(@NotNull ClangUrlConverter converter, @NotNull CLionCompilationInfo ccInfo, @NotNull CidrSwitchBuilder switchBuilder) {
    if (ccInfo.getLanguageKind() != CUDALanguageKind.CUDA) {
      return;
    }

    // The cuda_wrappers subdirectory is added before the header directory itself, so headers in
    // the wrappers directory are found first in the -isystem search order.
    String cudaWrapperPath = ClangUtils.getClangCudaHeaderDir(converter, ccInfo.getProject()) + "/cuda_wrappers";
    switchBuilder.addSingleRaw("-isystem" + cudaWrapperPath);

    String cudaIncludePath = ClangUtils.getClangCudaHeaderDir(converter, ccInfo.getProject());
    switchBuilder.addSingleRaw("-isystem" + cudaIncludePath);
  }

  /**
   * The standard comes from the LANGUAGE_STANDARD feature, or from the project fallback when
   * neither that feature nor a switch names one. If only the switches name a standard, featureStd
   * stays null and the switches are returned unchanged. Defines mentioning __GNUC__ select the GNU
   * variant, so a C++17 feature with -std=c++14 in the switches appends the GNU C++17 flag.
   */
  static @NotNull CidrCompilerSwitches addLanguageStandardIfNeeded(@NotNull CLionCompilationInfo ccInfo, @NotNull @Unmodifiable List<String> defines,
                                                                   @NotNull CidrCompilerSwitches compilerSwitches) {
    OCLanguageStandard featureStd = (OCLanguageStandard)ccInfo.getCompilerSettings().getCompilerFeatures().get(OCCompilerFeatures.LANGUAGE_STANDARD);
    OCLanguageStandard foundStandard = OCLanguageStandard.findLanguageStandard(compilerSwitches.getList(CidrCompilerSwitches.Format.RAW));
    if (featureStd == null && foundStandard == null) {
      featureStd = getFallbackLanguageStandard(ccInfo.getLanguageKind(), ccInfo.getProject());
    }

    if (featureStd == null) {
      return compilerSwitches;
    }

    final boolean hasGNUExtensions = hasMacro(defines, "__GNUC__");
    return setLangStandard(hasGNUExtensions ? featureStd.toGNU() : featureStd, foundStandard, compilerSwitches);
  }

  /**
   * Languages that are neither C++ nor CUDA use the C key or latestC; all others use the C++ key
   * or latestCpp.
   */
  private static @NotNull OCLanguageStandard getFallbackLanguageStandard(@NotNull OCLanguageKind languageKind, @NotNull Project project) {
    if (!languageKind.isCpp() && !languageKind.isCuda()) {
      OCLanguageStandard keyLangStandard = project.getUserData(CLANGD_C_LANGUAGE_STANDARD);
      return keyLangStandard != null ? keyLangStandard : OCLanguageStandard.latestC();
    }
    OCLanguageStandard keyLangStandard = project.getUserData(CLANGD_CXX_LANGUAGE_STANDARD);
    return keyLangStandard != null ? keyLangStandard : OCLanguageStandard.latestCpp();
  }

  /**
   * Appends the flag unless foundStandard equals std. The existing standard switch stays in place,
   * and the new one is placed after it.
   */
  private static @NotNull CidrCompilerSwitches setLangStandard(@NotNull OCLanguageStandard std, @Nullable OCLanguageStandard foundStandard, @NotNull CidrCompilerSwitches switches) {
    if (foundStandard != null && std.equals(foundStandard)) {
      return switches;
    }
    List<String> updatedFlags = new ArrayList<>(switches.getList(CidrCompilerSwitches.Format.RAW));
    updatedFlags.add(std.getCommandLineFlag());
    return new CidrCompilerSwitches(updatedFlags);
  }

  /**
   * Skipped when a '--target=' switch exists. The triple is architecture-unknown-os-environment,
   * so x86_64 defines with __linux__ give x86_64-unknown-linux-unknown. When no architecture is
   * detected, an x86_64 triple for the host system is used, and on any other host system no target
   * is added.
   */
  private static void addTargetIfNeeded(@NotNull CLionCompilationInfo ccInfo,
                                        @NotNull List<String> defines,
                                        @NotNull CidrCompilerSwitches compilerSwitches,
                                        @NotNull CidrSwitchBuilder switchBuilder) {
    boolean hasTargetParam = false;
    for (String arg : compilerSwitches.getList(CidrCompilerSwitches.Format.RAW)) {
      if (arg.startsWith("--target=")) {
        hasTargetParam = true;
        break;
      }
    }
    if (!hasTargetParam) {

      String architecture = detectArchitecture(ccInfo.getProject(), defines);
      String vendor = "unknown";
      String os = detectOS(ccInfo.getProject(), defines);
      String environment = detectEnvironment(ccInfo.getProject(), defines, architecture);

      if (architecture != null) {
        switchBuilder.addSingleRaw("--target=" + architecture + '-' + vendor + '-' + os + '-' + environment);
      }
      else if (SystemInfoRt.isLinux) {
        switchBuilder.addSingleRaw("--target=x86_64-unknown-linux-unknown");
      }
      else if (SystemInfoRt.isMac) {
        switchBuilder.addSingleRaw("--target=x86_64-unknown-darwin-unknown");
      }
      else if (SystemInfoRt.isWindows) {
        switchBuilder.addSingleRaw("--target=x86_64-unknown-windows-unknown");
      }
    }
  }

  /**
   * A project override wins. Otherwise the first matching branch decides, so defines containing
   * both __x86_64__ and __i386__ give x86_64. ESP32 is tested before __riscv and maps to riscv32;
   * for other RISC-V targets, __riscv_xlen 32 gives riscv32 and any other or missing value gives
   * riscv64. Null means no known architecture.
   */
  private static @Nullable String detectArchitecture(@NotNull Project project, @NotNull List<String> defines) {
    String forced = project.getUserData(CLANGD_ARCHITECTURE);
    if (forced != null) {
      return forced;
    }

    final String architecture;
    if (hasAnyMacro(defines, "__x86_64__", "__amd64__", "_M_X64", "_M_AMD64")) {
      architecture = "x86_64";
    }
    else if (hasAnyMacro(defines, "__i386__", "__i486__", "__i586__", "__i686__", "__i786__", "__i886__", "__i986__",
                                  "_M_IX86", "_M_I86", "__X86__", "__I86__", "_X86_")) {
      architecture = "i386";
    }
    else if (hasAnyMacro(defines, "__aarch64__", "_M_ARM64")) {
      architecture = "arm64";
    }
    else if (hasAnyMacro(defines, "__arm__", "_M_ARM")) {
      architecture = "arm";
    }
    else if (hasMacro(defines, "__mips__")) {
      architecture = "mips";
    }
    else if (hasMacro(defines, "__powerpc64__")) {
      architecture = "powerpc64";
    }
    else if (hasAnyMacro(defines, "__powerpc__", "_M_PPC")) {
      architecture = "powerpc";
    }
    else if (hasMacro(defines, "ESP32")) {
      architecture = "riscv32";
    }
    else if (hasMacro(defines, "__riscv")) {
      architecture = getIntValueOfMacroOr(defines, "__riscv_xlen", 64) == 32 ? "riscv32" : "riscv64";
    }
    else if (hasMacro(defines, "__AVR__")) {
      architecture = "avr";
    }
    else if (hasMacro(defines, "__XTENSA__")) {
      architecture = "xtensa";
    }
    else {
      architecture = null;
    }

    return architecture;
  }

  /**
   * A project override wins; Apple macros are tested first, so defines with both __APPLE__ and
   * __linux__ give darwin, and unmatched defines give 'unknown'.
   */
  private static @NotNull String detectOS(@NotNull Project project, @NotNull List<String> defines) {
    String forced = project.getUserData(CLANGD_OS);
    if (forced != null) {
      return forced;
    }

    final String os;
    if (hasAnyMacro(defines, "__APPLE__", "__MACH__")) {
      os = "darwin";
    }
    else if (hasAnyMacro(defines, "_WIN32", "_WIN64")) {
      os = "windows";
    }
    else if (hasMacro(defines, "__linux__")) {
      os = "linux";
    }
    else if (hasMacro(defines, "__FreeBSD__")) {
      os = "freebsd";
    }
    else {
      os = "unknown";
    }
    return os;
  }

  /**
   * A project override wins, and Cygwin is tested before MinGW. With _MSC_FULL_VER, a value longer
   * than four characters is split as 2, 2 and the rest, e.g. 193431937 gives msvc19.34.31937; a
   * shorter value falls through to 'unknown' without the RISC-V ABI checks, which run only when
   * _MSC_FULL_VER is absent.
   */
  private static @NotNull String detectEnvironment(@NotNull Project project, @NotNull List<String> defines, @Nullable String architecture) {
    String forced = project.getUserData(CLANGD_ENVIRONMENT);
    if (forced != null) {
      return forced;
    }

    if (hasMacro(defines, "__CYGWIN__")) {
      return "cygnus";
    }
    if (hasAnyMacro(defines, "__MINGW32__", "__MINGW64__")) {
      return "gnu";
    }
    if (hasMacro(defines, "_MSC_FULL_VER")) {
      // Builds msvc{MAJOR}.{MINOR}.{PATCH} from the _MSC_FULL_VER macro value, where:
      // - MAJOR = first 2 characters of the value.
      // - MINOR = the next 2 characters.
      // - PATCH = the rest.
      String version = getStringValueOfMacro(defines, "_MSC_FULL_VER");
      if (version != null && version.length() > 4) {
        return "msvc" + version.substring(0, MSVC_MAJOR_LENGTH) + '.'
                + version.substring(MSVC_MAJOR_LENGTH, MSVC_MAJOR_LENGTH + MSVC_MINOR_LENGTH) + '.'
                + version.substring(MSVC_MAJOR_LENGTH + MSVC_MINOR_LENGTH);
      }
    } else {
      if (hasMacro(defines, "__riscv_float_abi_single")) {
        return StringUtil.equals(architecture, "riscv32") ? "ilp32f" : "lp64f";
      }
      if (hasMacro(defines, "__riscv_float_abi_double")) {
        return StringUtil.equals(architecture, "riscv32") ? "ilp32d" : "lp64d";
      }
      if (hasMacro(defines, "__riscv_abi_rve")) {
        return "ilp32e";
      }
      if (hasMacro(defines, "__riscv_float_abi_soft")) {
        return "unknown";
      }
    }

    return "unknown";
  }

  private static final int MSVC_MAJOR_LENGTH = 2;
  private static final int MSVC_MINOR_LENGTH = 2;

  /**
   * Takes the first define containing the name and returns everything after the name plus one
   * separator character, e.g. '#define __riscv_xlen 32' gives '32'. Anything after the value stays
   * in the result.
   */
  private static @Nullable String getStringValueOfMacro(@NotNull List<String> defines, @NotNull String macroName) {
    String macro = ContainerUtil.find(defines, (define) -> define.contains(macroName));
    if (macro == null) {
      return null;
    }

    int indexOfMacroName = macro.indexOf(macroName);
    int indexOfMacroValue = indexOfMacroName + macroName.length() + 1;
    return macro.substring(indexOfMacroValue);
  }

  /**
   * Null when no define contains the name or when the trimmed value is not a decimal int.
   */
  private static @Nullable Integer getIntValueOfMacro(@NotNull List<String> defines, @NotNull String macroName) {
    String stringValue = getStringValueOfMacro(defines, macroName);
    if (stringValue != null) {
      try {
        return Integer.parseInt(stringValue.trim());
      } catch (NumberFormatException ex) {
        return null;
      }
    }
    return null;
  }

  @SuppressWarnings("SameParameterValue")
  private static int getIntValueOfMacroOr(@NotNull List<String> defines, @NotNull String macroName, int defaultValue) {
    Integer value = getIntValueOfMacro(defines, macroName);
    return value != null ? value : defaultValue;
  }

  /**
   * Produces one newline-terminated line per kept define, in input order. It then appends the
   * builtin-to-intrinsic aliases, the __seg_fs and __seg_gs keyword defines when predefines are
   * off, and an undef of __cpp_static_call_operator when predefines are on and no define mentions
   * it. The __cpp_ feature macros are dropped only when both predefine flags are set.
   */
  private static @NotNull String preparePreprocessorDefines(@NotNull @Unmodifiable List<String> defines,
                                                            boolean usePredefines,
                                                            boolean useOnlyPredefines) {
    Stream<String> definesStream = defines.stream();
    definesStream = definesStream.filter((define) ->
      // skip __cpp_ feature macros when only predefines are used
      !(usePredefines && useOnlyPredefines && define.startsWith("#define __cpp_")));
    // Matching includes the opening parenthesis, so only function-like definitions of these names
    // are removed, and an object-like '#define __has_feature 1' stays.
    definesStream = definesStream.filter((define) ->
      // skip function-like feature checks such as __has_feature(...)
      !(define.startsWith("#define __has_feature(")) &&
      !(define.startsWith("#define __has_extension(")) &&
      !(define.startsWith("#define __has_builtin(")) &&
      !(define.startsWith("#define __has_attribute(")) &&
      !(define.startsWith("#define __has_include(")) &&
      !(define.startsWith("#define __has_include_next(")) &&
      !(define.startsWith("#define __has_warning(")) &&
      !(define.startsWith("#define __is_identifier(")) &&
      !(define.startsWith("#define __building_module(")) &&
      !(define.startsWith("#define __has_cpp_attribute(")) &&
      !(define.startsWith("#define __has_c_attribute(")) &&
      !(define.startsWith("#define __has_declspec(")) &&
      !(define.startsWith("#define __is_target_arch(")) &&
      !(define.startsWith("#define __is_target_vendor(")) &&
      !(define.startsWith("#define __is_target_os(")) &&
      !(define.startsWith("#define __is_target_environment(")) &&
      !(define.startsWith("#define __is_target_variant_os(")) &&
      !(define.startsWith("#define __is_target_variant_environment("))
    );
    // skip macro definitions of clang builtins
    definesStream = definesStream.filter((define) ->
        !(define.startsWith("#define __builtin_va_start(list, paramN)")) &&
        !(define.startsWith("#define __builtin_va_arg(list, type)")) &&
        !(define.startsWith("#define __builtin_va_end(list)")) &&
        !(define.startsWith("#define __builtin_va_copy(dest, src)")) &&
        !(define.startsWith("#define __builtin_offsetof(type, member)")) &&
        !(define.startsWith("#define __builtin_types_compatible_p(X,Y)")) &&
        !(define.startsWith("#define __builtin_choose_expr(C,T,E)"))
    );
    // Any define starting with this text is removed, including longer names that share the prefix.
    definesStream = definesStream.filter((define) -> !(define.startsWith("#define __extension__")));

    StringBuilder filteredDefines = new StringBuilder();
    definesStream.forEach(define -> filteredDefines.append(define).append("\n"));
    appendUnsupportedBuiltins2Intrinsics(filteredDefines);
    appendArchitectureDefinesIfNeeded(filteredDefines, defines, usePredefines);
    undefStaticCallOperatorUnlessPresent(filteredDefines, defines, usePredefines);
    return filteredDefines.toString();
  }

  private static void undefStaticCallOperatorUnlessPresent(@NotNull StringBuilder builder,
                                                           @NotNull List<String> defines,
                                                           boolean usePredefines) {
    // In non-predefines mode nothing is appended, which mirrors appendArchitectureDefinesIfNeeded
    // acting only in that mode.
    if (!usePredefines) return;

    // Any define whose text contains the name suppresses the undef.
    if (!hasMacro(defines, "__cpp_static_call_operator")) {
      builder.append("#undef __cpp_static_call_operator");
    }
  }

  private static void appendArchitectureDefinesIfNeeded(@NotNull StringBuilder builder,
                                                        @NotNull List<String> defines,
                                                        boolean usePredefines) {
    // Define the __seg_fs/__seg_gs keywords when the fs/gs segment registers are in use
    if (usePredefines) return;

    // Both tests compare whole define lines, so the exact text '#define __SEG_FS 1' must be
    // present, and an existing '#define __seg_fs' line suppresses the added one.
    if (defines.contains("#define __SEG_FS 1") && !defines.contains("#define __seg_fs")) {
      builder.append("#define __seg_fs __attribute__((address_space(257)))\n");
    }
    if(defines.contains("#define __SEG_GS 1") && !defines.contains("#define __seg_gs")){
      builder.append("#define __seg_gs __attribute__((address_space(256)))\n");
    }
  }

  /**
   * Appended to every prepared defines text whatever the predefine flags are. Each line aliases an
   * ia32 builtin name to the _mm_ intrinsic named after it. Java strips the text block's common
   * indentation, so each line starts with '#define', and the block ends with a newline.
   */
  private static void appendUnsupportedBuiltins2Intrinsics(@NotNull StringBuilder defines) {
    defines.append("""
      #define __builtin_ia32_addps _mm_add_ps
      #define __builtin_ia32_addsd _mm_add_sd
      #define __builtin_ia32_addpd _mm_add_pd
      #define __builtin_ia32_addss _mm_add_ss
      #define __builtin_ia32_paddb128 _mm_add_epi8
      #define __builtin_ia32_paddw128 _mm_add_epi16
      #define __builtin_ia32_paddd128 _mm_add_epi32
      #define __builtin_ia32_paddq128 _mm_add_epi64
      #define __builtin_ia32_subps _mm_sub_ps
      #define __builtin_ia32_subsd _mm_sub_sd
      #define __builtin_ia32_subpd _mm_sub_pd
      #define __builtin_ia32_subss _mm_sub_ss
      #define __builtin_ia32_psubb128 _mm_sub_epi8
      #define __builtin_ia32_psubw128 _mm_sub_epi16
      #define __builtin_ia32_psubd128 _mm_sub_epi32
      #define __builtin_ia32_psubq128 _mm_sub_epi64
      #define __builtin_ia32_mulsd _mm_mul_sd
      #define __builtin_ia32_mulpd _mm_mul_pd
      #define __builtin_ia32_mulps _mm_mul_ps
      #define __builtin_ia32_mulss _mm_mul_ss
      #define __builtin_ia32_pmullw128 _mm_mullo_epi16
      #define __builtin_ia32_divsd _mm_div_sd
      #define __builtin_ia32_divpd _mm_div_pd
      #define __builtin_ia32_divps _mm_div_ps
      #define __builtin_ia32_divss _mm_div_ss
      #define __builtin_ia32_andpd _mm_and_pd
      #define __builtin_ia32_andps _mm_and_ps
      #define __builtin_ia32_pand128 _mm_and_si128
      #define __builtin_ia32_andnpd _mm_andnot_pd
      #define __builtin_ia32_andnps _mm_andnot_ps
      #define __builtin_ia32_pandn128 _mm_andnot_si128
      #define __builtin_ia32_orpd _mm_or_pd
      #define __builtin_ia32_orps _mm_or_ps
      #define __builtin_ia32_por128 _mm_or_si128
      #define __builtin_ia32_xorpd _mm_xor_pd
      #define __builtin_ia32_xorps _mm_xor_ps
      #define __builtin_ia32_pxor128 _mm_xor_si128
      #define __builtin_ia32_cvtps2dq _mm_cvtps_epi32
      #define __builtin_ia32_cvtsd2ss _mm_cvtsd_ss
      #define __builtin_ia32_cvtsi2sd _mm_cvtsi32_sd
      #define __builtin_ia32_cvtss2sd _mm_cvtss_sd
      #define __builtin_ia32_cvttsd2si _mm_cvttsd_si32
      #define __builtin_ia32_vec_ext_v2df _mm_cvtsd_f64
      #define __builtin_ia32_loadhpd _mm_loadh_pd
      #define __builtin_ia32_loadlpd _mm_loadl_pd
      #define __builtin_ia32_loadlv4si _mm_loadl_epi64
      #define __builtin_ia32_cmpeqps _mm_cmpeq_ps
      #define __builtin_ia32_cmpltps _mm_cmplt_ps
      #define __builtin_ia32_cmpleps _mm_cmple_ps
      #define __builtin_ia32_cmpgtps _mm_cmpgt_ps
      #define __builtin_ia32_cmpgeps _mm_cmpge_ps
      #define __builtin_ia32_cmpunordps _mm_cmpunord_ps
      #define __builtin_ia32_cmpneqps _mm_cmpneq_ps
      #define __builtin_ia32_cmpnltps _mm_cmpnlt_ps
      #define __builtin_ia32_cmpnleps _mm_cmpnle_ps
      #define __builtin_ia32_cmpngtps _mm_cmpngt_ps
      #define __builtin_ia32_cmpordps _mm_cmpord_ps
      #define __builtin_ia32_cmpeqss _mm_cmpeq_ss
      #define __builtin_ia32_cmpltss _mm_cmplt_ss
      #define __builtin_ia32_cmpless _mm_cmple_ss
      #define __builtin_ia32_cmpunordss _mm_cmpunord_ss
      #define __builtin_ia32_cmpneqss _mm_cmpneq_ss
      #define __builtin_ia32_cmpnltss _mm_cmpnlt_ss
      #define __builtin_ia32_cmpnless _mm_cmpnle_ss
      #define __builtin_ia32_cmpngtss _mm_cmpngt_ss
      #define __builtin_ia32_cmpngess _mm_cmpnge_ss
      #define __builtin_ia32_cmpordss _mm_cmpord_ss
      #define __builtin_ia32_movss _mm_move_ss
      #define __builtin_ia32_movsd _mm_move_sd
      #define __builtin_ia32_movhlps _mm_movehl_ps
      #define __builtin_ia32_movlhps _mm_movelh_ps
      #define __builtin_ia32_movqv4si _mm_move_epi64
      #define __builtin_ia32_unpckhps _mm_unpackhi_ps
      #define __builtin_ia32_unpckhpd _mm_unpackhi_pd
      #define __builtin_ia32_punpckhbw128 _mm_unpackhi_epi8
      #define __builtin_ia32_punpckhwd128 _mm_unpackhi_epi16
      #define __builtin_ia32_punpckhdq128 _mm_unpackhi_epi32
      #define __builtin_ia32_punpckhqdq128 _mm_unpackhi_epi64
      #define __builtin_ia32_unpcklps _mm_unpacklo_ps
      #define __builtin_ia32_unpcklpd _mm_unpacklo_pd
      #define __builtin_ia32_punpcklbw128 _mm_unpacklo_epi8
      #define __builtin_ia32_punpcklwd128 _mm_unpacklo_epi16
      #define __builtin_ia32_punpckldq128 _mm_unpacklo_epi32
      #define __builtin_ia32_punpcklqdq128 _mm_unpacklo_epi64
      #define __builtin_ia32_cmpeqpd _mm_cmpeq_pd
      #define __builtin_ia32_cmpltpd _mm_cmplt_pd
      #define __builtin_ia32_cmplepd _mm_cmple_pd
      #define __builtin_ia32_cmpgtpd _mm_cmpgt_pd
      #define __builtin_ia32_cmpgepd _mm_cmpge_pd
      #define __builtin_ia32_cmpunordpd _mm_cmpunord_pd
      #define __builtin_ia32_cmpneqpd _mm_cmpneq_pd
      #define __builtin_ia32_cmpnltpd _mm_cmpnlt_pd
      #define __builtin_ia32_cmpnlepd _mm_cmpnle_pd
      #define __builtin_ia32_cmpngtpd _mm_cmpngt_pd
      #define __builtin_ia32_cmpngepd _mm_cmpnge_pd
      #define __builtin_ia32_cmpordpd _mm_cmpord_pd
      #define __builtin_ia32_cmpeqsd _mm_cmpeq_sd
      #define __builtin_ia32_cmpltsd _mm_cmplt_sd
      #define __builtin_ia32_cmplesd _mm_cmple_sd
      #define __builtin_ia32_cmpunordsd _mm_cmpunord_sd
      #define __builtin_ia32_cmpneqsd _mm_cmpneq_sd
      #define __builtin_ia32_cmpnltsd _mm_cmpnlt_sd
      #define __builtin_ia32_cmpnlesd _mm_cmpnle_sd
      #define __builtin_ia32_cmpordsd _mm_cmpord_sd
      #define __builtin_ia32_cvtsi642ss _mm_cvtsi64_ss
      #define __builtin_ia32_cvttss2si64 _mm_cvtss_si64
      #define __builtin_ia32_shufps _mm_shuffle_ps
      #define __builtin_ia32_shufpd _mm_shuffle_pd
      #define __builtin_ia32_pshufhw _mm_shufflehi_epi16
      #define __builtin_ia32_pshuflw _mm_shufflelo_epi16
      #define __builtin_ia32_pshufd _mm_shuffle_epi32
      #define __builtin_ia32_movshdup _mm_movehdup_ps
      #define __builtin_ia32_movsldup _mm_moveldup_ps
      #define __builtin_ia32_maxps _mm_max_ps
      #define __builtin_ia32_pslldi128 _mm_slli_epi32
      #define __builtin_ia32_vec_set_v16qi _mm_insert_epi8
      #define __builtin_ia32_vec_set_v8hi _mm_insert_epi16
      #define __builtin_ia32_vec_set_v4si _mm_insert_epi32
      #define __builtin_ia32_vec_set_v2di _mm_insert_epi64
      #define __builtin_ia32_vec_set_v4hi _mm_insert_pi16
      #define __builtin_ia32_vec_ext_v16qi _mm_extract_epi8
      #define __builtin_ia32_vec_ext_v8hi _mm_extract_epi16
      #define __builtin_ia32_vec_ext_v4si _mm_extract_epi32
      #define __builtin_ia32_vec_ext_v2di _mm_extract_epi64
      #define __builtin_ia32_vec_ext_v4hi _mm_extract_pi16
      #define __builtin_ia32_vec_ext_v4sf _mm_extract_ps
      #define __builtin_ia32_paddb _mm_add_pi8
      #define __builtin_ia32_paddw _mm_add_pi16
      #define __builtin_ia32_paddd _mm_add_pi32
      #define __builtin_ia32_paddsb _mm_adds_pi8
      #define __builtin_ia32_paddsw _mm_adds_pi16
      #define __builtin_ia32_paddusb _mm_adds_pu8
      #define __builtin_ia32_paddusw _mm_adds_pu16
      #define __builtin_ia32_psubb _mm_sub_pi8
      #define __builtin_ia32_psubw _mm_sub_pi16
      #define __builtin_ia32_psubd _mm_sub_pi32
      #define __builtin_ia32_psubsb _mm_subs_pi8
      #define __builtin_ia32_psubsw _mm_subs_pi16
      #define __builtin_ia32_psubusb _mm_subs_pu8
      #define __builtin_ia32_psubusw _mm_subs_pu16
      #define __builtin_ia32_pmulhw _mm_mulhi_pi16
      #define __builtin_ia32_pmullw _mm_mullo_pi16
      #define __builtin_ia32_pmaddwd _mm_madd_pi16
      #define __builtin_ia32_pand _mm_and_si64
      #define __builtin_ia32_pandn _mm_andnot_si64
      #define __builtin_ia32_por _mm_or_si64
      #define __builtin_ia32_pxor _mm_xor_si64
      #define __builtin_ia32_psllw _mm_sll_pi16
      #define __builtin_ia32_pslld _mm_sll_pi32
      #define __builtin_ia32_psllq _mm_sll_si64
      #define __builtin_ia32_psrlw _mm_srl_pi16
      #define __builtin_ia32_psrld _mm_srl_pi32
      #define __builtin_ia32_psrlq _mm_srl_si64
      #define __builtin_ia32_psraw _mm_sra_pi16
      #define __builtin_ia32_psrad _mm_sra_pi32
      #define __builtin_ia32_psllwi _mm_slli_pi16
      #define __builtin_ia32_pslldi _mm_slli_pi32
      #define __builtin_ia32_psllqi _mm_slli_si64
      #define __builtin_ia32_psrlwi _mm_srli_pi16
      #define __builtin_ia32_psrldi _mm_srli_pi32
      #define __builtin_ia32_psrlqi _mm_srli_si64
      #define __builtin_ia32_psrawi _mm_srai_pi16
      #define __builtin_ia32_psradi _mm_srai_pi32
      #define __builtin_ia32_packsswb _mm_packs_pi16
      #define __builtin_ia32_packssdw _mm_packs_pi32
      #define __builtin_ia32_packuswb _mm_packs_pu16
      #define __builtin_ia32_punpckhbw _mm_unpackhi_pi8
      #define __builtin_ia32_punpckhwd _mm_unpackhi_pi16
      #define __builtin_ia32_punpckhdq _mm_unpackhi_pi32
      #define __builtin_ia32_punpcklbw _mm_unpacklo_pi8
      #define __builtin_ia32_punpcklwd _mm_unpacklo_pi16
      #define __builtin_ia32_punpckldq _mm_unpacklo_pi32
      #define __builtin_ia32_pcmpeqb _mm_cmpeq_pi8
      #define __builtin_ia32_pcmpeqw _mm_cmpeq_pi16
      #define __builtin_ia32_pcmpeqd _mm_cmpeq_pi32
      #define __builtin_ia32_pcmpgtb _mm_cmpgt_pi8
      #define __builtin_ia32_pcmpgtw _mm_cmpgt_pi16
      #define __builtin_ia32_pcmpgtd _mm_cmpgt_pi32
      #define __builtin_ia32_maskmovq _mm_maskmove_si64
      #define __builtin_ia32_movntq _mm_stream_pi
      #define __builtin_ia32_vec_init_v2si _mm_setr_pi32
      #define __builtin_ia32_vec_init_v4hi _mm_setr_pi16
      #define __builtin_ia32_vec_init_v8qi _mm_setr_pi8
      #define __builtin_ia32_cvtpi2ps _mm_cvtpi32_ps
      #define __builtin_ia32_cvtps2pi _mm_cvtps_pi32
      #define __builtin_ia32_cvttps2pi _mm_cvttps_pi32
      #define __builtin_ia32_pavgb _mm_avg_pu8
      #define __builtin_ia32_pavgw _mm_avg_pu16
      #define __builtin_ia32_pmaxsw _mm_max_pi16
      #define __builtin_ia32_pmaxub _mm_max_pu8
      #define __builtin_ia32_pminsw _mm_min_pi16
      #define __builtin_ia32_pminub _mm_min_pu8
      #define __builtin_ia32_pmovmskb _mm_movemask_pi8
      #define __builtin_ia32_pmulhuw _mm_mulhi_pu16
      #define __builtin_ia32_psadbw _mm_sad_pu8
      #define __builtin_ia32_pshufw _mm_shuffle_pi16
      #define __builtin_ia32_cvtpd2pi _mm_cvtpd_pi32
      #define __builtin_ia32_cvtpi2pd _mm_cvtpi32_pd
      #define __builtin_ia32_cvttpd2pi _mm_cvttpd_pi32
      #define __builtin_ia32_paddq _mm_add_si64
      #define __builtin_ia32_pmuludq _mm_mul_su32
      #define __builtin_ia32_psubq _mm_sub_si64
      #define __builtin_ia32_pabsb _mm_abs_pi8
      #define __builtin_ia32_pabsd _mm_abs_pi32
      #define __builtin_ia32_pabsw _mm_abs_pi16
      #define __builtin_ia32_palignr _mm_alignr_pi8
      #define __builtin_ia32_phaddd _mm_hadd_pi32
      #define __builtin_ia32_phaddsw _mm_hadds_pi16
      #define __builtin_ia32_phaddw _mm_hadd_pi16
      #define __builtin_ia32_phsubd _mm_hsub_pi32
      #define __builtin_ia32_phsubsw _mm_hsubs_pi16
      #define __builtin_ia32_phsubw _mm_hsub_pi16
      #define __builtin_ia32_pmaddubsw _mm_maddubs_pi16
      #define __builtin_ia32_pmulhrsw _mm_mulhrs_pi16
      #define __builtin_ia32_pshufb _mm_shuffle_pi8
      #define __builtin_ia32_psignw _mm_sign_pi16
      #define __builtin_ia32_psignb _mm_sign_pi8
      #define __builtin_ia32_psignd _mm_sign_pi32
      """);
  }

  /**
   * The clang flags setting is one comma-separated string. Each piece is trimmed and compared
   * whole, so only a bare '-DNAME' counts, not '-DNAME=1'.
   */
  private static boolean hasControllingMacroInUserFlags(@NotNull Project project, @NotNull String macroName) {

    ClangdSettings settings = ClangdSettings.getInstance(project);
    List<String> userFlags = ContainerUtil.map(StringUtil.split(settings.getClangFlags(), ","), (flag) -> StringUtil.trim(flag));

    return userFlags.contains("-D" + macroName);
  }

  /**
   * Warning flags whose name is in the project's DISABLED_WARNINGS are skipped in both forms, e.g.
   * with 'unused-variable' disabled, '-Wunused-variable' and '-Wno-unused-variable' are both
   * dropped. Other flags are added raw in their original order, after every switch added before
   * this call.
   */
  private static void applyUserFlags(@NotNull Project project, @NotNull CidrSwitchBuilder switchBuilder) {
    ClangdSettings settings = ClangdSettings.getInstance(project);
    List<String> userFlags = ContainerUtil.map(StringUtil.split(settings.getClangFlags(), ","), (flag) -> StringUtil.trim(flag));
    List<String> disabledWarnings = project.getUserData(ClangdCommonUtil.DISABLED_WARNINGS);
    if (!ContainerUtil.isEmpty(userFlags)) {
      for (String flag : userFlags) {
        if (isWarningOption(flag)) {
          String warnOptName = getWarningName(flag);
          if (disabledWarnings != null && disabledWarnings.contains(warnOptName)) {
            continue;
          }
        }
        switchBuilder.addSingleRaw(flag);
      }
    }
  }

  /**
   * Drops every path option together with its path: a glued option on its own, and a NextWithPath
   * option together with the argument after it, through skipOptionValue. Example: [-I/a,
   * -isysroot, /sdk, -O2] becomes [-O2]. Include paths come back later from the header search
   * paths in addIncludeDirectories.
   */
  private static @NotNull CidrCompilerSwitches filterOutSearchPaths(@NotNull CidrCompilerSwitches compilerSwitches) {
    BiFunction<String, String, Boolean> filter = new BiFunction<>() {
      private boolean skipOptionValue = false;

      @Override
      public Boolean apply(String parameter, String nextParameter) {
        if (skipOptionValue) {
          skipOptionValue = false;
          return false;
        }

        ClangUtils.PathOptType pathOptType = getPathOptType(parameter);
        return switch (pathOptType) {
          case ThisWithPath -> false;
          case NextWithPath -> {
            skipOptionValue = true;
            yield false;
          }
          case NotAPathOpt -> true;
        };
      }
    };

    return compilerSwitches.filterOptions(filter);
  }

  /**
   * Removes each '-Xclang' with its following argument and copies both into rawArgs, and turns
   * '/clang:X' into X in rawArgs. Example: [-Xclang, -fno-foo, /clang:-O1, -c] leaves [-c] and
   * collects [-Xclang, -fno-foo, -O1]. A bare '/clang:' is kept in the switches.
   */
  private static @NotNull CidrCompilerSwitches filterOutAndCollectXClangArgs(@NotNull CidrCompilerSwitches compilerSwitches, @NotNull List<String> rawArgs) {
    return compilerSwitches.filterOptions(new BiFunction<>() {
      boolean skipNext = false;

      @Override
      public Boolean apply(@NonNls String param, @NonNls String nextParam) {
        if (skipNext) {
          skipNext = false;
          return false;
        }

        if (param.equals("-Xclang")) {
          rawArgs.add(param);
          rawArgs.add(nextParam);

          skipNext = true;
          return false;
        }

        if (param.startsWith("/clang:") && param.length() > "/clang:".length()) {
          rawArgs.add(param.substring("/clang:".length()));
          return false;
        }

        return true;
      }
    });
  }

  /**
   * Removes '-include-pch' with its argument and several module, concepts and ABI flags. Only the
   * first '-arch' pair survives: a later '-arch' is dropped together with its value, e.g. [-arch,
   * x86_64, -arch, arm64] becomes [-arch, x86_64].
   */
  private static @NotNull CidrCompilerSwitches filterOutErroneousFlags(@NotNull CidrCompilerSwitches compilerSwitches) {
    BiFunction<String, String, Boolean> filter = new BiFunction<>() {
      boolean skipNext = false;
      boolean hasArchArg = false;

      @Override
      public Boolean apply(String parameter, String nextParameter) {
        if (skipNext) {
          skipNext = false;
          return false;
        }

        // Drop the precompiled header option together with its argument
        if (parameter.equals("-include-pch")) {
          skipNext = true;
          return false;
        }

        if (parameter.equals("-fconcepts")) {
          return false;
        }

        if (parameter.equals("-fmodules-ts")) {
          return false;
        }

        if (parameter.equals("-fbuiltin-module-map")) {
          return false;
        }

        if (parameter.startsWith("-fprebuilt-module-path=")) {
          return false;
        }

        if (parameter.startsWith("-mabi=")) {
          return false;
        }

        if (parameter.startsWith("-mfloat-gprs=")) {
          return false;
        }

        if (parameter.equals("-arch")) {
          if (hasArchArg) {
            skipNext = true;
            return false;
          }
          else {
            hasArchArg = true;
          }
        }

        return true;
      }
    };

    return compilerSwitches.filterOptions(filter);
  }

  /**
   * Depends only on the LANGUAGE_STANDARD feature supporting C++14, not on any '-std' switch.
   * '-fsized-deallocation' is appended once and never duplicated.
   */
  private static @NotNull CidrCompilerSwitches addSizedDeallocation(@NotNull CidrCompilerSwitches compilerSwitches, @NotNull OCCompilerSettings compilerSettings) {
    OCLanguageStandard featureStd = (OCLanguageStandard)compilerSettings.getCompilerFeatures().get(OCCompilerFeatures.LANGUAGE_STANDARD);
    if (featureStd == null || !featureStd.supports(OCLanguageStandard.CPP14)) {
      return compilerSwitches;
    }
    List<String> switchesList = compilerSwitches.getList(CidrCompilerSwitches.Format.RAW);
    if (switchesList.contains("-fsized-deallocation")) {
      return compilerSwitches;
    }

    ArrayList<String> updatedFlags = new ArrayList<>(switchesList);
    updatedFlags.add("-fsized-deallocation");
    return new CidrCompilerSwitches(updatedFlags);
  }

  /**
   * Only for MSVC and clang-cl: '/D X' and '/DX' become '-D', '/FI' becomes '-include', '/std:'
   * and '-std:' become '-std=', and '/Zc:char8_t-' becomes '-fno-char8_t'. Runtime-library
   * switches, any other argument starting with '/' or '@', numbered warning switches and '-bigobj'
   * are removed. Example: [/DFOO, /W4, -Wd4996, /std:c++17] becomes [-DFOO, -std=c++17].
   */
  private static @NotNull CidrCompilerSwitches filterOutOrFixUnknownArguments(@NotNull CLionCompilationInfo ccInfo, @NotNull CidrCompilerSwitches compilerSwitches) {
    if (ccInfo.getCompilerKind() == MSVCCompilerKind.INSTANCE || ccInfo.getCompilerKind() == ClangClCompilerKind.INSTANCE) {
      List<String> filtered = new ArrayList<>();
      List<String> switches = compilerSwitches.getList(CidrCompilerSwitches.Format.RAW);
      boolean addNext = false;
      for (String aSwitch : switches) {
        String parameter = aSwitch.trim();
        // The argument after a separated '/D' or '/FI' is copied trimmed and unchanged, even if it
        // starts with '/'.
        if (addNext) {
          filtered.add(parameter);
          addNext = false;
          continue;
        }
        else if (fixParameterWithArgument(parameter, filtered, "/D", "-D")) {
          addNext = true;
          continue;
        }
        else if (fixGluedParameter(parameter, filtered, "/D", "-D")) {
          continue;
        }
        else if (fixParameterWithArgument(parameter, filtered, "/FI", "-include")) {
          addNext = true;
          continue;
        }
        else if (fixParameterWithArgument(parameter, filtered, "/Zc:char8_t-", "-fno-char8_t")) {
          continue;
        }
        else if (fixGluedParameter(parameter, filtered, "/FI", "-include")) {
          continue;
        }
        else if (fixGluedParameter(parameter, filtered, "/std:", "-std=")) {
          continue;
        }
        else if (fixGluedParameter(parameter, filtered, "-std:", "-std=")) {
          continue;
        }
        else if (isMsvcParam(parameter, "MT") ||
                 isMsvcParam(parameter, "MTd") ||
                 isMsvcParam(parameter, "MD") ||
                 isMsvcParam(parameter, "MDd")) {
          continue;
        }
        else if (parameter.startsWith("/") || parameter.startsWith("@")) {
          continue;
        }
        else if (VS_WARNINGS.matcher(parameter).matches()) {
          continue;
        }
        else if (parameter.equalsIgnoreCase("-bigobj")) {
          continue;
        }
        filtered.add(parameter);
      }
      // An empty result returns the shared EMPTY instance.
      return filtered.isEmpty() ? CidrCompilerSwitches.EMPTY : new CidrCompilerSwitches(filtered);
    }
    return compilerSwitches;
  }

  /**
   * Requires text after the prefix, so a bare '/D' is left to fixParameterWithArgument.
   */
  private static boolean fixGluedParameter(@NotNull String parameter, @NotNull List<String> filtered, @NotNull String from, @NotNull String to) {
    if (parameter.startsWith(from) && parameter.length() > from.length()) {
      filtered.add(to + parameter.substring(from.length()));
      return true;
    }
    return false;
  }

  private static boolean fixParameterWithArgument(@NotNull String parameter, @NotNull List<String> filtered, @NotNull String from, @NotNull String to) {
    if (parameter.equals(from)) {
      filtered.add(to);
      return true;
    }
    return false;
  }

  /**
   * Case-insensitive, with either '/' or '-' in front, so '-md' also matches MD.
   */
  private static boolean isMsvcParam(@NotNull String param, @NotNull String name) {
    return param.equalsIgnoreCase("/" + name) || param.equalsIgnoreCase("-" + name);
  }

  /**
   * Matches '-w' or '-W', then a level digit 0-4, 'd' or 'e', then exactly four digits, e.g.
   * '-wd4996' or '-W44101', but not '-Wall'.
   */
  private static final Pattern VS_WARNINGS = Pattern.compile("^-[wW](?:[0-4]|d|e)[0-9]{4}$");

  /**
   * If any header search path contains 'QtCore', adds -I entries for the bundled macros directory
   * and its QtCore subdirectory. createCompilationCommand calls this before addIncludeDirectories,
   * so these entries come first.
   */
  private static void addQobjectDefsDirectories(@NotNull CLionCompilationInfo info, @NotNull CidrSwitchBuilder switchBuilder) {
    boolean hasQtCore = false;

    for (HeadersSearchPath path : info.getHeaderPaths()) {
      if (path.getPath().contains(QT_CORE)) {
        hasQtCore = true;
        break;
      }
    }

    if (hasQtCore) {
      switchBuilder.addSingleRaw("-I" + ClangRequestsHelper.getMacrosParentPath());
      switchBuilder.addSingleRaw("-I" + ClangRequestsHelper.getMacrosParentPath() + "/QtCore");
    }
  }

  private static void addIncludeDirectories(@NotNull CLionCompilationInfo info, @NotNull CidrSwitchBuilder switchBuilder) {
    // The root file's parent directory becomes the quote include path, so quoted includes resolve
    // next to the configuration's root file.
    addIncludeDirectories(info, switchBuilder, info.getRootVirtualFile().getParent(), false);
  }

  /**
   * Adds the parent directory as a quote include path when it is a directory, then each header
   * search path, then each implicit include as a forced include. With restrictToClang every search
   * path is preceded by a '-Xclang' switch.
   */
  private static void addIncludeDirectories(@NotNull CLionCompilationInfo info,
                                            @NotNull CidrSwitchBuilder switchBuilder,
                                            @Nullable VirtualFile parentDirectory,
                                            boolean restrictToClang) {
    ClangSwitchBuilder clangSwitchBuilder = new ClangSwitchBuilder(switchBuilder);

    if (parentDirectory != null && parentDirectory.isDirectory()) {
      clangSwitchBuilder.withQuoteIncludePath(parentDirectory.getPath());
    }

    for (HeadersSearchPath path : info.getHeaderPaths()) {
      if (restrictToClang) {
        clangSwitchBuilder.withSwitch("-Xclang");
      }
      clangSwitchBuilder.withHeaderSearchPath(path);
    }

    for (VirtualFile implicitInclude : info.getCompilerSettings().getImplicitIncludes()) {
      clangSwitchBuilder.withForceInclude(implicitInclude.getPath());
    }
  }

  /**
   * Per-project overrides. A null value means not forced, so the is*On checks fall through to
   * ClangdSettings or the registry.
   */
  private static final Key<Boolean> CLANGD_ON = Key.create("CLANGD_ON");
  private static final Key<Boolean> CLANGD_INDEXER_ON = Key.create("CLANGD_INDEXER_ON");
  private static final Key<Boolean> CLANGD_STATELESS_INDEXER_ON = Key.create("CLANGD_STATELESS_INDEXER_ON");
  private static final Key<Boolean> CLANGD_CLANG_TIDY_ON = Key.create("CLANG_TIDY_VIA_CLANGD_ON");
  private static final Key<Boolean> CLANGD_NAVIGATION_ON = Key.create("CLANGD_NAVIGATION_ON");
  private static final Key<Boolean> CLANGD_PARAMETER_INFO_ON = Key.create("CLANGD_PARAMETER_INFO_ON");

  /**
   * The second element tells whether the path is custom. A path from the system property, then
   * from the environment variable, wins over the bundled binary.
   */
  public static @NotNull Pair<File, Boolean> getClangdPath() {
    boolean customClangd = true;

    File clangdPath = getCustomClangdPath();

    if (clangdPath == null) {
      customClangd = false;
      clangdPath =  getBuiltinClangToolPath(ClangTool.Clangd);
    }

    return Pair.create(clangdPath, customClangd);
  }

  private static @Nullable File getCustomClangdPath() {
    // The system property is checked before the environment variable, and neither path is checked
    // for existence.
    String path = System.getProperty(CLANGD_PATH);
    if (path != null) {
      return new File(path);
    }
    path = System.getenv(CLANGD_PATH);
    if (path != null) {
      return new File(path);
    }
    return null;
  }

  private static @NotNull File getBuiltinClangPath(@NonNls @NotNull String relativePath) {
    // Resolves relativePath under the bundled 'clang' folder beneath cidr-lang/bin, with the
    // platform adjustment done by CidrPathManager.
    return CidrPathManager.getBinPath(ClangUtils.class, "cidr-lang/bin", "clang/" + CidrPathManager.getPlatformRelativePath(relativePath, true, false)).toFile();
  }

  public static @NotNull File getBuiltinClangToolPath(@NotNull ClangTool tool) {
    // ClangTool.toString supplies the file name, with '.exe' on Windows, e.g. bin/clangd.exe.
    return getBuiltinClangPath("bin/" + tool);
  }

  /**
   * When no revision is cached, blocks on the bundled clangd's version output and stores group 3
   * of VERSION_PATTERN in clangdRevision. If nothing matches or the wait fails, the revision stays
   * empty, the result is '/tmp/clangd', and the next call queries again.
   */
  public static @NotNull String getWslClangdDirPath(@NotNull Project project) {

    if (clangdRevision.get().isEmpty()) {
      try {
        getClangToolVersionAsync(ClangTool.Clangd, getBuiltinClangToolPath(ClangTool.Clangd).getPath()).thenAccept(
          output -> {
            Matcher matcher = StringUtil.isNotEmpty(output) ? VERSION_PATTERN.matcher(output) : null;
            if (matcher != null && matcher.matches()) {
              clangdRevision.set(matcher.group(3));
            }
          }).get();
      }
      catch (InterruptedException | ExecutionException e) {
        LOG.warn("Timeout. Could not get clangd revision.");
      }
    }

    return WSL_CLANGD_DIR_BASE_PATH + clangdRevision.get();
  }

  /**
   * Chooses the bundled 'include' folder when it exists on the host, otherwise 'cuda_includes'. In
   * WSL mode the existence test still looks at the host copy, but the returned path points into
   * the WSL clangd directory through converter.fromWslPath.
   */
  private static @NotNull @NonNls String getClangCudaHeaderDir(@NotNull ClangUrlConverter converter, @NotNull Project project) {
    File includeDir = ClangUtils.getBuiltinClangPath("include");
    File cudaIncludesDir = ClangUtils.getBuiltinClangPath("cuda_includes");

    boolean isWSL = converter.isWslMode();

    if (includeDir.exists()) {
      return isWSL
        ? converter.fromWslPath(getWslClangdDirPath(project) + "/include")
        : includeDir.getAbsolutePath();
    }

    return isWSL
      ? converter.fromWslPath(getWslClangdDirPath(project) + "/cuda_includes")
      : cudaIncludesDir.getAbsolutePath();
  }

  public static @NotNull @NonNls String getClangHeaderDir(boolean isWSL, @NotNull Project project) {
    // Unlike getClangCudaHeaderDir, the WSL form is returned as the raw WSL-side path without
    // conversion through a converter.
    return isWSL
      ? (getWslClangdDirPath(project) + "/include")
      : ClangUtils.getBuiltinClangPath("include").getAbsolutePath();
  }

  private static boolean isWarningOption(@NonNls @NotNull String option) {
    return option.startsWith("-W");
  }

  /**
   * Requires a '-W' option: '-Wno-x' counts as off, and any other '-W' option as on.
   */
  private static boolean isWarningOptionOn(@NonNls @NotNull String warning) {
    assert isWarningOption(warning);
    return !warning.startsWith("-Wno-");
  }

  private static boolean isWarningOptionOff(@NonNls @NotNull String warning) {
    return !isWarningOptionOn(warning);
  }

  /**
   * Strips whichever prefix applies, e.g. '-Wshadow' and '-Wno-shadow' both give 'shadow'.
   */
  private static @NotNull @NlsSafe String getWarningName(@NlsSafe @NotNull String warningOption) {
    assert isWarningOption(warningOption);
    return isWarningOptionOn(warningOption) ? warningOption.substring("-W".length()) : warningOption.substring("-Wno-".length());
  }

  /**
   * Inverse of getWarningName for the on form; the name must not already start with '-W'.
   */
  private static @NotNull @NlsSafe String makeWarningOn(@NlsSafe @NotNull String warningOptName) {
    assert !isWarningOption(warningOptName);
    return "-W" + warningOptName;
  }

  private static @NotNull @NlsSafe String makeWarningOff(@NlsSafe @NotNull String warningOptName) {
    assert !isWarningOption(warningOptName);
    return "-Wno-" + warningOptName;
  }

  // The message is built only when warnings are enabled
  public static void warnClangd(@NotNull Logger logger, @NotNull Supplier<@NonNls String> logTask) {
    if (ClangDebugLevel.isWarnOrMore()) {
      try {
        // An exception thrown while building the message is swallowed, and a null message logs
        // nothing.
        String message = logTask.get();
        if (message != null) {
          logger.warn(message);
        }
      }
      catch (Throwable ignored) {
        // Just ignore exception
      }
    }
  }

  public static void warnClangd(@NotNull Logger logger, @NonNls @NotNull String msg) {
    // Delegates with no throwable, so the same warn-level gate applies.
    warnClangd(logger, msg, null);
  }

  public static void warnClangd(@NotNull Logger logger, @NonNls @NotNull String msg, @Nullable Throwable ex) {
    if (ClangDebugLevel.isWarnOrMore()) {
      logger.warn(msg, ex);
    }
  }

  public static void infoClangd(@NotNull Logger logger, @NonNls @NotNull String msg) {
    if (ClangDebugLevel.isInfoOrMore()) {
      logger.info(msg);
    }
  }

  /**
   * Trace messages are written through logger.info once ClangDebugLevel is at trace or above;
   * building the message costs nothing below that level.
   */
  public static void traceClangd(@NotNull Logger logger, @NotNull Supplier<@NonNls String> logTask) {
    if (ClangDebugLevel.isTraceOrMore()) {
      try {
        String message = logTask.get();
        if (message != null) {
          logger.info(message);
        }
      }
      catch (Throwable ignored) {
        // Just ignore exception
      }
    }
  }

  public static void traceClangd(@NotNull Logger logger, @NonNls @NotNull String msg) {
    if (ClangDebugLevel.isTraceOrMore()) {
      logger.info(msg);
    }
  }

  /**
   * Creates the per-project map on first use, and a later call for the same forFile replaces the
   * earlier command. The key 'UseThisCommandToParseHeaders' supplies the fallback for headers in
   * getCompilationCommand.
   */
  public static void putCustomCommand(@NotNull Project project, @NotNull String forFile, @NotNull List<String> cmdLine) {
    Map<String, List<String>> commandsMap = project.getUserData(ClangDaemonContext.USER_DEFINED_COMPILATION_COMMANDS);
    if (commandsMap == null) {
      commandsMap = new HashMap<>();
      project.putUserData(ClangDaemonContext.USER_DEFINED_COMPILATION_COMMANDS, commandsMap);
    }
    commandsMap.put(forFile, cmdLine);
  }

  /**
   * Checks in order: the clangd kind is supported, the project is allowed, then a forced CLANGD_ON
   * value, then ClangdSettings. In unit-test mode the forced value is always used, and an unset
   * key reads as false.
   */
  public static boolean isClangdOn(@NotNull Project project) {
    if (!ClangdBridge.isClangdKindSupported(ClangLanguageService.Kind.Clangd)) return false;
    if (!isClangdAllowed(project)) return false;
    if (ApplicationManager.getApplication().isUnitTestMode() || hasKey(CLANGD_ON, project)) {
      return getKey(CLANGD_ON, project);
    }
    ClangdSettings settings = ClangdSettings.getInstance(project);
    return settings != null && settings.isClangdOn();
  }

  public static void forceClangdOn(@NotNull Project project) {
    project.putUserData(CLANGD_ON, true);
  }

  public static void forceClangdOff(@NotNull Project project) {
    project.putUserData(CLANGD_ON, false);
  }

  /**
   * Clearing the key makes isClangdOn answer from ClangdSettings again outside unit tests.
   */
  public static void nonForceClangd(@NotNull Project project) {
    project.putUserData(CLANGD_ON, null);
  }

  /**
   * Unlike isClangdOn, no trust check is made; a forced value, or unit-test mode, decides before
   * ClangdSettings.
   */
  public static boolean isClangdIndexerOn(@NotNull Project project) {
    if (!ClangdBridge.isClangdKindSupported(ClangLanguageService.Kind.Indexer)) return false;
    if (ApplicationManager.getApplication().isUnitTestMode() || hasKey(CLANGD_INDEXER_ON, project)) {
      return getKey(CLANGD_INDEXER_ON, project);
    }
    ClangdSettings settings = ClangdSettings.getInstance(project);
    return settings != null && settings.isIndexerOn();
  }

  /**
   * Falls back to the registry key rather than to ClangdSettings when nothing is forced outside
   * unit tests.
   */
  public static boolean isClangdStatelessIndexerOn(@NotNull Project project) {
    if (!ClangdBridge.isClangdKindSupported(ClangLanguageService.Kind.StatelessIndexer)) return false;
    return ApplicationManager.getApplication().isUnitTestMode() || hasKey(CLANGD_STATELESS_INDEXER_ON, project)
      ? getKey(CLANGD_STATELESS_INDEXER_ON, project)
      : Registry.is("clion.clang.clangd.index.stateless.on");
  }

  @TestOnly
  public static void forceClangdIndexerOn(@NotNull Project project) {
    project.putUserData(CLANGD_INDEXER_ON, true);
  }

  @TestOnly
  public static void forceClangdStatelessIndexerOn(@NotNull Project project) {
    project.putUserData(CLANGD_STATELESS_INDEXER_ON, true);
  }

  @TestOnly
  public static void forceClangdIndexerOff(@NotNull Project project) {
    project.putUserData(CLANGD_INDEXER_ON, false);
  }

  @TestOnly
  public static void nonForceClangdIndexer(@NotNull Project project) {
    project.putUserData(CLANGD_INDEXER_ON, null);
  }

  /**
   * No kind-support or trust check here. A forced value wins; otherwise both clangd and the
   * clang-tidy option must be on in ClangdSettings.
   */
  public static boolean isClangTidyViaClangdOn(@NotNull Project project) {
    if (hasKey(CLANGD_CLANG_TIDY_ON, project)) {
      return getKey(CLANGD_CLANG_TIDY_ON, project);
    }
    ClangdSettings settings = ClangdSettings.getInstance(project);
    return settings != null && settings.isClangdOn() && settings.isClangTidyViaClangd();
  }

  @TestOnly
  public static void forceClangTidyViaClangdOn(@NotNull Project project) {
    project.putUserData(CLANGD_CLANG_TIDY_ON, true);
  }

  @TestOnly
  public static void forceClangTidyViaClangdOff(@NotNull Project project) {
    project.putUserData(CLANGD_CLANG_TIDY_ON, false);
  }

  /**
   * True for any forced value, on or off; a null project counts as not forced.
   */
  public static boolean isClangTidyViaClangdForced(@Nullable Project project) {
    return project != null && project.getUserData(CLANGD_CLANG_TIDY_ON) != null;
  }

  /**
   * The show-errors key belongs to ClangdBridge; these three methods only set, set false or clear
   * it.
   */
  public static void forceClangdShowErrorsOn(@NotNull Project project) {
    project.putUserData(ClangdBridge.CLANGD_SHOW_ERRORS_ON, true);
  }

  public static void forceClangdShowErrorsOff(@NotNull Project project) {
    project.putUserData(ClangdBridge.CLANGD_SHOW_ERRORS_ON, false);
  }

  public static void nonForceClangdShowErrors(@NotNull Project project) {
    project.putUserData(ClangdBridge.CLANGD_SHOW_ERRORS_ON, null);
  }

  public static void forceClangdNavigationOn(@NotNull Project project) {
    project.putUserData(CLANGD_NAVIGATION_ON, true);
  }

  public static void forceClangdNavigationOff(@NotNull Project project) {
    project.putUserData(CLANGD_NAVIGATION_ON, false);
  }

  public static void stopForcingClangdNavigation(@NotNull Project project) {
    project.putUserData(CLANGD_NAVIGATION_ON, null);
  }

  /**
   * A forced value wins; otherwise the navigation setting decides, and missing settings read as
   * false.
   */
  public static boolean isNavigationViaClangd(@NotNull Project project) {
    if (hasKey(CLANGD_NAVIGATION_ON, project)) {
      return getKey(CLANGD_NAVIGATION_ON, project);
    }
    ClangdSettings settings = ClangdSettings.getInstance(project);
    return settings != null && settings.isNavigationViaClangd();
  }

  public static boolean isParameterInfoViaClangd(@NotNull Project project) {
    if (hasKey(CLANGD_PARAMETER_INFO_ON, project)) {
      return getKey(CLANGD_PARAMETER_INFO_ON, project);
    }
    ClangdSettings settings = ClangdSettings.getInstance(project);
    return settings != null && settings.isParameterInfoViaClangd();
  }

  /**
   * A null project counts as having no value.
   */
  public static boolean hasKey(@NotNull Key<?> projectKey, @Nullable Project project) {
    if (project != null) {
      return project.getUserData(projectKey) != null;
    }
    return false;
  }

  /**
   * An unset key or a null project reads as false.
   */
  public static boolean getKey(@NotNull Key<Boolean> projectKey, @Nullable Project project) {
    if (project != null) {
      Boolean forced = project.getUserData(projectKey);
      if (forced != null) return forced;
    }
    return false;
  }

  @NotNull
  public static String renderHumanReadableSize(long bytes) {
    String[] suffix = {"B", "KB", "MB", "GB", "TB"};
    int i = 0;
    double dblBytes = bytes;
    while (dblBytes >= 1024 && i < suffix.length - 1) {
      dblBytes /= 1024;
      i++;
    }
    return String.format("%.2f %s", dblBytes, suffix[i]);
  }

  /**
   * Waits through CidrConcurrentUtilsKt.waitCancelAndWriteActionAware, then calls the supplier on
   * the caller's thread; a null supplier gives null.
   */
  public static @Nullable <T> T waitForClangFuture(@NotNull Future<? extends Supplier<? extends T>> future) throws ExecutionException {
    Supplier<? extends T> supplier = CidrConcurrentUtilsKt.waitCancelAndWriteActionAware(future, "clang future");
    return supplier != null ? supplier.get() : null;
  }

  /**
   * Server-side means a JsonRpcException cause, or a ResponseErrorException whose message is
   * exactly 'invalid AST' or starts with 'Request cancelled'. && binds tighter than ||, so each
   * ResponseErrorException test is its own alternative.
   */
  private static boolean isServerException(@NotNull ExecutionException ex) {
    return ex.getCause() instanceof JsonRpcException ||
           ex.getCause() instanceof ResponseErrorException &&
           Objects.equals("invalid AST", ex.getCause().getMessage()) ||
           ex.getCause() instanceof ResponseErrorException &&
           ex.getCause().getMessage() != null &&
           ex.getCause().getMessage().startsWith("Request cancelled");
  }

  /**
   * Logs server-side exceptions once as warnings and timeouts as warnings.
   * Otherwise logs it as an error.
   */
  public static void logServerException(@NotNull Logger logger, @NotNull String message, @NotNull ExecutionException ex) {
    if (isServerException(ex)) {
      CidrLogService.logOnce(Level.WARNING, message, ex);
    }
    else if (ex.getCause() instanceof TimeoutException) {
      logger.warn(message, ex);
    }
    else {
      logger.error(message, ex);
    }
  }

  /**
   * Logs server-side exceptions once as warnings, otherwise rethrows.
   */
  public static void logIfServerExceptionOrRethrow(@NotNull ExecutionException ex) throws ExecutionException {
    if (isServerException(ex)) {
      CidrLogService.logOnce(Level.WARNING, ex.getMessage(), ex);
    }
    else {
      throw ex;
    }
  }

  /**
   * Stores the header extensions at subscription time in a Ref shared with the listener. On a code
   * style change, only a real change in the extension string shuts down the running server; a
   * server that has not started is left alone, and nothing is started here.
   */
  public static void subscribeToStyleChanges(@NotNull ClangdLanguageServiceProvider provider,
                                             @NotNull Project project) {
    Ref<String> headerExtensions = new Ref<>(getCurrentHeaderExtensions(project));
    CodeStyleSettingsManager.getInstance(project).subscribe(new CodeStyleSettingsListener() {
      @Override
      public void codeStyleSettingsChanged(@NotNull CodeStyleSettingsChangeEvent event) {
        String currentHeaderExtensions = getCurrentHeaderExtensions(project);
        if (!currentHeaderExtensions.equals(headerExtensions.get())) {
          headerExtensions.set(currentHeaderExtensions);
          ClangLanguageService service = provider.getIfStarted();
          if (service != null) {
            service.shutDownServer();
          }
        }
      }
    });
  }

  /**
   * Appends each pair's header extension followed by ';', e.g. h and hpp give 'h;hpp;'. The result
   * is compared as a whole string, so order matters.
   */
  public static String getCurrentHeaderExtensions(@NotNull Project project) {
    List<FileExtensionPair> extensionPairs = ClangdBridge.getFileExtensions(project);
    StringBuilder headerExtBuilder = new StringBuilder();
    for (FileExtensionPair extensionPair : extensionPairs) {
      headerExtBuilder.append(extensionPair.myHeaderExt).append(';');
    }
    return headerExtBuilder.toString();
  }

  /**
   * Builds a JSON object with 'Checks' and a 'CheckOptions' array of key/value objects; for
   * example checks '-*' and one option A=1 give
   * {"Checks":"-*","CheckOptions":[{"key":"A","value":"1"}]}. An empty option list still yields an
   * empty array.
   */
  public static @NlsSafe @NotNull String getClangTidyConfig(@NlsSafe @NotNull String checks,
                                                                 @NotNull List<ClangTidyCheckOption> checkOptions) {
    JsonObject rootObject = new JsonObject();
    rootObject.addProperty("Checks", checks);

    JsonArray checkOptionsArray = new JsonArray();
    for (ClangTidyCheckOption checkOption : checkOptions) {
      checkOptionsArray.add(toJsonObject(checkOption));
    }
    rootObject.add("CheckOptions", checkOptionsArray);
    return rootObject.toString();
  }

  private static @NotNull JsonElement toJsonObject(@NotNull ClangTidyCheckOption check) {
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("key", check.getOptionName());
    jsonObject.addProperty("value", check.getOptionValue());
    return jsonObject;
  }

  /**
   * Links two futures both ways: whichever completes first, normally or exceptionally, completes
   * the other with the same outcome. The isDone check stops the echo when the second completion
   * propagates back.
   */
  public static <T> void tie(@NotNull CompletableFuture<T> first, @NotNull CompletableFuture<T> second) {
    propagate(first, second);
    propagate(second, first);
  }

  private static <T> void propagate(@NotNull CompletableFuture<T> from, @NotNull CompletableFuture<T> to) {
    from.whenComplete((res, ex) -> {
      if (!to.isDone()) {
        if (ex != null) {
          to.completeExceptionally(ex);
        }
        else {
          to.complete(res);
        }
      }
    });
  }

  /**
   * toString gives the executable file name that getBuiltinClangToolPath appends to 'bin/' and
   * that log messages show.
   */
  public enum ClangTool {
    Clangd,
    ClangTidy,
    ClazyStandalone,
    LlvmSymbolizer;

    @Override
    public @NotNull @NlsSafe String toString() {
      String baseName = switch (this) {
        case Clangd -> "clangd";
        case ClangTidy -> "clang-tidy";
        case ClazyStandalone -> "clazy-standalone";
        case LlvmSymbolizer -> "llvm-symbolizer";
      };
      return OS.CURRENT == OS.Windows ? baseName + ".exe" : baseName;
    }
  }

  /**
   * Logs the tool and path, then delegates; the returned text is what getWslClangdDirPath matches
   * against VERSION_PATTERN.
   */
  public static @NotNull CompletableFuture<String> getClangToolVersionAsync(@NotNull ClangTool tool, @NotNull String path) {
    LOG.info("Checking " + tool + " version (" + path + ")");
    return ClangToolsUtilKt.getClangToolVersion(path);
  }

  /**
   * A null document counts as having no preamble lines.
   */
  public static int skipPreamble(@Nullable Document document) {
    return document != null ? skipPreamble(document.getImmutableCharSequence()) : 0;
  }

  /**
   * Counts the newlines before the first character that is not part of a directive, comment or
   * blank line. Example: '#include <a>\n// c\nint x;' gives 2, because the directive and the line
   * comment each consume their newline and 'int' stops the scan. Spaces are skipped only after a
   * newline reached through the newline branch; a space at offset 0, or right where a directive or
   * comment ended, stops the scan.
   */
  public static int skipPreamble(@Nullable CharSequence sequence) {
    if (sequence == null) return 0;
    int i = 0;

    while (i < sequence.length()) {
      char chr = sequence.charAt(i);
      if (chr == '#') {
        i = skipDirective(sequence, i);
      }
      else {
        int nextI;
        if ((nextI = skipBlockComment(sequence, i)) != i) {
          i = nextI;
        }
        else if ((nextI = skipLineComment(sequence, i)) != i) {
          i = nextI;
        }
        else if (chr == '\n') {
          i = nextSignificantChar(sequence, i + 1);
        }
        else {
          break; // unexpected char
        }
      }
    }

    int lines = 0;
    for (int k = 0; k < i; k++) {
      if (sequence.charAt(k) == '\n') {
        lines++;
      }
    }
    return lines;
  }

  /**
   * Scans from '#' to the newline that ends the directive, skipping comments and quoted literals
   * so that their contents cannot end it. Returns the index after that newline, or the text length
   * when none follows.
   */
  private static int skipDirective(@NotNull CharSequence sequence, int i) {
    if (startsWith(sequence, i, '#')) {
      i += 1;
      while (i < sequence.length()) {
        int nextI;
        if ((nextI = skipBlockComment(sequence, i)) != i) {
          i = nextI;
        }
        else if ((nextI = skipLineComment(sequence, i)) != i) {
          i = nextI;
        }
        else if ((nextI = skipCharLiteral(sequence, i)) != i) {
          i = nextI;
        }
        else if ((nextI = skipStringLiteral(sequence, i)) != i) {
          i = nextI;
        }
        else if (i < sequence.length() && sequence.charAt(i) == '\n') {
          // A backslash followed only by spaces or tabs before the newline still continues the
          // directive onto the next line.
          int prevIndex = prevSignificantChar(sequence, i - 1);
          if (sequence.charAt(prevIndex) != '\\') {
            i += 1;
            break;
          }
          else {
            i = nextSignificantChar(sequence, i + 1);
          }
        }
        else {
          i = nextSignificantChar(sequence, i + 1);
        }
      }
    }
    return i;
  }

  private static int skipBlockComment(@NotNull CharSequence sequence, int i) {
    if (StringUtil.startsWith(sequence, i, "/*")) {
      i += 2;
      while (i < sequence.length()) {
        if (StringUtil.startsWith(sequence, i, "*/")) {
          i += 2;
          break;
        }
        i += 1;
      }
    }
    return i;
  }

  /**
   * The returned index is just after the newline, so the comment's line break is consumed with it.
   */
  private static int skipLineComment(@NotNull CharSequence sequence, int i) {
    if (StringUtil.startsWith(sequence, i, "//")) {
      i = skipUntil(sequence, i, '\n');
    }
    return i;
  }

  private static int skipStringLiteral(@NotNull CharSequence sequence, int i) {
    if (startsWith(sequence, i, '\"')) {
      // Searching starts after the opening quote so it is not taken as the closing one; a
      // backslash escapes the next character.
      i = skipUntil(sequence, i + 1, '\"');
    }
    return i;
  }

  private static int skipCharLiteral(@NotNull CharSequence sequence, int i) {
    if (startsWith(sequence, i, '\'')) {
      i = skipUntil(sequence, i + 1, '\'');
    }
    return i;
  }

  /**
   * Skips whitespace but stops on a newline, so callers still see line breaks; returns the text
   * length at the end.
   */
  private static int nextSignificantChar(@NotNull CharSequence sequence, int i) {
    while (i < sequence.length()) {
      char c = sequence.charAt(i);
      if (!Character.isWhitespace(c)) {
        break;
      }
      if (c == '\n') {
        break;
      }
      i += 1;
    }
    return i;
  }

  /**
   * Walks back over whitespace other than newlines and stops at index 0 without testing further.
   */
  private static int prevSignificantChar(@NotNull CharSequence sequence, int i) {
    while (i > 0) {
      char c = sequence.charAt(i);
      if (!Character.isWhitespace(c)) {
        break;
      }
      if (c == '\n') {
        break;
      }
      i -= 1;
    }
    return i;
  }

  // Returns the index right after the first unescaped targetChar, or the end of the sequence
  private static int skipUntil(@NotNull CharSequence sequence, int i, char targetChar) {
    boolean escaped = false;

    while (i < sequence.length()) {
      char c = sequence.charAt(i);
      if (escaped) {
        escaped = false;
      }
      else if (c == '\\') {
        escaped = true;
      }
      else if (c == targetChar) {
        i += 1;
        break;
      }
      // Stepping through nextSignificantChar skips spaces and tabs, none of which is a quote or
      // newline target used by the callers.
      i = nextSignificantChar(sequence, i + 1);
    }
    return i;
  }

  /**
   * Bounds-checked, so an index at or past the end simply gives false.
   */
  private static boolean startsWith(@NotNull CharSequence seq, int startIndex, char chr) {
    return startIndex < seq.length() && seq.charAt(startIndex) == chr;
  }

  /**
   * Returns the identifier range around offset, with an exclusive end, or null when offset is
   * outside the text, on a non-identifier character, or in a run that is only digits up to offset.
   * Leading digits of the run are skipped, so in '12ab' at offset 3 the range is 2 to 4 ('ab'),
   * and in '123' at offset 0 the result is null.
   */
  public static @Nullable TextRange findIdentifierRange(@NotNull CharSequence text, int offset) {
    if (offset < 0 || offset >= text.length()) return null;
    char c = text.charAt(offset);
    if (!isCppIdentifierPart(c)) return null;
    int curOffset = offset;
    while (curOffset >= 0 && isCppIdentifierPart(text.charAt(curOffset))) curOffset--;
    curOffset++;
    while (Character.isDigit(text.charAt(curOffset)) && curOffset < offset) curOffset++;
    if (!isCppIdentifierStart(text.charAt(curOffset))) return null;
    int startRange = curOffset;
    curOffset = offset;
    while (curOffset < text.length() && isCppIdentifierPart(text.charAt(curOffset))) curOffset++;
    int endRange = curOffset;
    return new TextRange(startRange, endRange);
  }

  private static boolean isCppIdentifierPart(char c) {
    // Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII.
    return Character.isLetterOrDigit(c) || c == '_';
  }

  private static boolean isCppIdentifierStart(char c) {
    return Character.isLetter(c) || c == '_';
  }

  /**
   * Process-wide flag; while it is true, clangdCopyInWslExists reports false for every
   * distribution.
   */
  private static final AtomicBoolean copyToWSLInProgress = new AtomicBoolean();
  /**
   * Checks the host-visible path made of the UNC prefix, the distribution id and the WSL clangd
   * directory, e.g. '//wsl.localhost/' plus D plus '/tmp/clangd' and the revision on Windows 11.
   * It may block on the version query inside getWslClangdDirPath.
   */
  public static boolean clangdCopyInWslExists(@NotNull String wslMsId, @NotNull Project project) {
    if (copyToWSLInProgress.get()) return false;
    String tmpWslClangdPath = getSystemIndependentUNCPrefix() + wslMsId + getWslClangdDirPath(project);
    return FileUtil.exists(tmpWslClangdPath);
  }

  public static @NotNull String getSystemIndependentUNCPrefix() {
    return SystemInfo.isWin11OrNewer ? SYSTEM_INDEPENDENT_WSL_LOCALHOST_PREFIX : SYSTEM_INDEPENDENT_UNC_PREFIX;
  }

  public static boolean startsWithAnyUNCPrefix(@NotNull String path) {
    return path.startsWith(SYSTEM_INDEPENDENT_WSL_LOCALHOST_PREFIX) || path.startsWith(SYSTEM_INDEPENDENT_UNC_PREFIX);
  }

  /**
   * The newer prefix is tested first; e.g. '//wsl$/D/tmp' gives 'D/tmp', and other paths come back
   * unchanged.
   */
  public static @NotNull String pathWithoutUNCPrefix(@NotNull String path) {
    if (path.startsWith(SYSTEM_INDEPENDENT_WSL_LOCALHOST_PREFIX)) {
      return path.substring(SYSTEM_INDEPENDENT_WSL_LOCALHOST_PREFIX.length());
    }
    if (path.startsWith(SYSTEM_INDEPENDENT_UNC_PREFIX)) {
      return path.substring(SYSTEM_INDEPENDENT_UNC_PREFIX.length());
    }
    return path;
  }
}
