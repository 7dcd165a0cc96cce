/*
 * Static helpers that run commands on a remote Unix host over SSH and inspect or prepare that
 * host. The remote process path goes from createRemoteProcess to an anonymous CidrProcessBuilder;
 * its build maps local paths through an optional PathMapper, starts an SSH exec process, and wraps
 * it in a handler type chosen from the builder's Parameters. runRemoteProcess runs such a handler
 * to completion with a timeout. Most of the small helpers (mktemp, mkdir, fileExists, touch,
 * chmod, tool checks) send one command through it and read the exit code. Helpers that take a
 * CommandRunner work the same way against a HostMachine or raw credentials. A second group writes
 * a list of symlinks and non-binary files under a directory into an output file, either on the
 * remote side by shell redirection or locally by appending.
 */
package com.jetbrains.cidr.system;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.BaseProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.notification.NotificationGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.BaseRemoteProcessHandler;
import com.intellij.remote.ColoredRemoteProcessHandler;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteProcess;
import com.intellij.ssh.ConnectionBuilder;
import com.intellij.ssh.DialogSshSudoPasswordStringProvider;
import com.intellij.ssh.RSyncUtil;
import com.intellij.ssh.RemoteCredentialsUtil;
import com.intellij.ssh.Ssh;
import com.intellij.ssh.SshBundle;
import com.intellij.ssh.SshException;
import com.intellij.ssh.config.unified.SshConfig;
import com.intellij.ssh.config.unified.SshConfigManager;
import com.intellij.ssh.nio.UnixSshFileSysProvider;
import com.intellij.ssh.process.CapturingSshProcessHandler;
import com.intellij.ssh.process.SshExecProcess;
import com.intellij.ssh.process.SshProcess;
import com.intellij.ssh.ui.unified.SshUiData;
import com.intellij.util.LineSeparator;
import com.intellij.util.PathMapper;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.io.BaseOutputReader;
import com.intellij.util.system.OS;
import com.jetbrains.cidr.cpp.ToolchainsBundle;
import com.jetbrains.cidr.execution.CidrRunProcessUtil;
import com.jetbrains.cidr.system.CidrProcessBuilder.Parameters;
import com.jetbrains.cidr.toolchains.CidrToolsUtil;
import com.jetbrains.cidr.toolchains.CidrToolsUtil.CommandRunner;
import com.jetbrains.cidr.toolchains.CidrToolsUtil.Status;
import com.jetbrains.cidr.toolchains.CidrToolsUtil.StatusCode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.Charsets;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.jetbrains.cidr.toolchains.CidrToolsUtil.DEFAULT_COMMAND_TIMEOUT;

public final class RemoteUtil {
  private RemoteUtil() {
  }

  /**
   * Built lazily, so the balloon group and its localized title are created only on first access.
   */
  public static final Lazy<@NotNull NotificationGroup> NOTIFICATION_GROUP = LazyKt.lazy(() -> NotificationGroup.balloonGroup("Remote Development", ToolchainsBundle.message("remote.development")));

  @NlsSafe
  public static final String DEFAULT_CMAKE_PATH = "/usr/bin/cmake";
  @NlsSafe
  public static final String DEFAULT_GDB_PATH = "/usr/bin/gdb";

  /**
   * Milliseconds allowed for opening an SSH connection. It is read from the system property
   * clion.remote.connection.timeout, and StringUtil.parseInt falls back to 3000 when the property
   * is absent or not an integer; for example, a value of 10000 allows ten seconds.
   */
  public static final int CONNECTION_TIMEOUT = StringUtil.parseInt(System.getProperty("clion.remote.connection.timeout"), 3_000);

  public static boolean isFullRemoteModeAvailable() {
    return RemoteDeploymentHelper.isRemoteDeploymentServiceAvailable();
  }

  private static @NotNull ConnectionBuilder createConnectionBuilder(@NotNull RemoteCredentials credentials) {
    return createConnectionBuilder(credentials, null);
  }

  public static @NotNull ConnectionBuilder createConnectionBuilder(@NotNull RemoteCredentials credentials, @Nullable ProgressIndicator indicator) {
    // Passed as allowDialogs to RemoteCredentialsUtil, so connections built here never ask it to
    // show interactive dialogs; the indicator, which may be null, is forwarded unchanged.
    boolean allowDialogs = false;
    return RemoteCredentialsUtil.connectionBuilder(credentials, null, indicator, allowDialogs);
  }

  public static @NotNull CidrProcessBuilder createRemoteProcess(@NotNull RemoteCredentials credentials) {
    return createRemoteProcess(credentials, null);
  }

  /**
   * Each build call on the returned builder opens a new SSH process with these captured
   * credentials. A null pathMapper leaves every path in the command line as given.
   */
  public static @NotNull CidrProcessBuilder createRemoteProcess(@NotNull RemoteCredentials credentials, @Nullable PathMapper pathMapper) {
    return new CidrProcessBuilder() {
      @Override
      protected @NotNull BaseProcessHandler<?> build(@NotNull GeneralCommandLine cmd, @NotNull Parameters parameters)
        throws ExecutionException {
        return createRemoteProcess(cmd, credentials, parameters, pathMapper);
      }
    };
  }

  private static @NotNull BaseProcessHandler<?> createRemoteProcess(@NotNull GeneralCommandLine cmd,
                                                                    @NotNull RemoteCredentials credentials,
                                                                    @NotNull Parameters params, @Nullable PathMapper pathMapper)
    throws ExecutionException {

    // Mutates cmd in place before logging and starting it, so the trace line, the remote command
    // and the handler's command-line string all show remote paths.
    prepare(cmd, pathMapper);

    SshExecProcess process;
    try {
      if (RemoteHostUtil.LOG.isTraceEnabled()) {
        RemoteHostUtil.LOG.trace("Create remote process: " + cmd.getCommandLineString());
      }

      // The fixed CONNECTION_TIMEOUT applies to this connection, whatever the timeout later passed
      // to runRemoteProcess.
      ConnectionBuilder connectionBuilder = createConnectionBuilder(credentials, params.getProgressIndicator())
        .withConnectionTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);

      // Starting the process blocks on SSH, so executeOrRunTask moves it into a modal progress
      // task when called on the dispatch thread. A sudo password provider is attached only for
      // elevated runs. withChangeDir(true) asks the builder to change into the command's working
      // directory.
      process = executeOrRunTask(() -> RemoteCredentialsUtil.processBuilder(connectionBuilder, cmd)
                                 .withAllocatePty(params.isPty())
                                 .withSudo(params.isElevated() ? new DialogSshSudoPasswordStringProvider(credentials) : null)
                                 .withChangeDir(true).start()
      );

      // The order of these checks sets priority: terminal emulation beats colored output, colored
      // beats captured output, and a plain handler is the fallback. For example, Parameters with
      // both isColored and isCapturedOutput true yield the colored handler. Only the
      // terminal-emulator branch ignores the reader options carried by params.
      if (params.isEmulateTerminal()) {
        return new TerminalEmulatorRemoteProcessHandler(process, cmd.getCommandLineString(), cmd.getCharset());
      }
      else if (params.isColored()) {
        return new ParameterizedColoredRemoteProcessHandler(process, cmd.getCommandLineString(), cmd.getCharset(), params);
      }
      else if (params.isCapturedOutput()) {
        return new ParameterizedCapturingSshProcessHandler(process, cmd.getCharset(), cmd.getCommandLineString(), params);
      }
      else {
        return new ParameterizedRemoteProcessHandler<>(process, cmd.getCommandLineString(), cmd.getCharset(), params);
      }
    }
    catch (SshException e) {
      RemoteHostUtil.LOG.warn(e);
      Throwable cause = e.getCause();
      // When the SSH error wraps a cause that has a message, that cause is wrapped instead, so the
      // ExecutionException shows the underlying message rather than the SSH wrapper's.
      if (cause != null && cause.getMessage() != null) {
        throw new ExecutionException(e.getCause());
      }
      throw new ExecutionException(e);
    }
    catch (ProcessCanceledException pce) {
      // Cancellation is rethrown untouched so the generic catch below does not turn it into an
      // ExecutionException.
      throw pce;
    }
    catch (Exception e) {
      RemoteHostUtil.LOG.warn(e);
      throw new ExecutionException(e);
    }
  }

  /**
   * Rewrites the working directory, executable and input file of cl into remote form; with no
   * mapper, cl is left unchanged.
   */
  private static void prepare(@NotNull GeneralCommandLine cl, @Nullable PathMapper pathMapper) {
    if (pathMapper == null) {
      return;
    }

    Path wd = cl.getWorkingDirectory();
    if (wd != null) {
      // The working directory is normalized before mapping; for example, /home/u/proj/./build
      // becomes /home/u/proj/build and is then converted.
      cl.withWorkingDirectory(Path.of(pathMapper.convertToRemote(wd.normalize().toString())));
    }

    String exe = cl.getExePath();
    // The executable path is always passed through the mapper, even when it is a bare name; what
    // happens to paths the mapper does not cover is up to PathMapper.
    cl.setExePath(pathMapper.convertToRemote(exe));

    final File inputFile = cl.getInputFile();
    if (inputFile != null) {
      final String remotePath = pathMapper.convertToRemote(inputFile.getPath());
      cl.withInput(new File(remotePath));
    }
  }

  public static @NotNull ProcessOutput runRemoteProcess(@NotNull GeneralCommandLine cl,
                                                        @NotNull RemoteCredentials credentials,
                                                        int timeout)
    throws ExecutionException {
    return runRemoteProcess(cl, credentials, null, timeout);
  }

  public static @NotNull ProcessOutput runRemoteProcess(@NotNull GeneralCommandLine cl,
                                                        @NotNull RemoteCredentials credentials,
                                                        @Nullable ProgressIndicator indicator,
                                                        int timeout)
    throws ExecutionException {

    // No path mapper is used here, so every path in cl must already be valid on the remote host.
    CidrProcessBuilder builder = createRemoteProcess(credentials);
    BaseProcessHandler<?> handler = builder.withProgressIndicator(indicator).build(cl);
    return CidrRunProcessUtil.runProcess(handler, indicator, timeout);
  }

  /**
   * Does nothing when the handler's process is not a RemoteProcess, for example a local process.
   */
  public static void killProcessTree(@NotNull BaseProcessHandler<?> handler) {
    Process process = handler.getProcess();
    if (process instanceof RemoteProcess) {
      ((RemoteProcess)process).killProcessTree();
    }
  }

  /**
   * Check if connection can be established.
   *
   * @param credentials SSH credentials
   * @return true iff successful
   */
  public static boolean checkConnection(@NotNull RemoteCredentials credentials) {
    // Any exception thrown while building the connection or authenticating produces false instead
    // of propagating.
    try {
      return executeOrRunTask(() -> {
        ConnectionBuilder builder = createConnectionBuilder(credentials);
        return builder.checkCanAuthenticate(false);
      });
    }
    catch (Exception e) {
      return false;
    }
  }

  public static String mktemp(@NotNull RemoteCredentials credentials,
                              @NotNull OS osType,
                              boolean createDir) throws ExecutionException {
    // Throws for non-Unix targets before anything is sent to the host.
    CidrToolsUtil.assertUnixOnly(osType);

    if (RemoteHostUtil.LOG.isDebugEnabled()) {
      RemoteHostUtil.LOG.debug("RemoteUtil: mktemp");
    }

    GeneralCommandLine command = new GeneralCommandLine("mktemp");
    // With -d, mktemp creates a directory instead of a file; the command prints the created path
    // either way.
    if (createDir) command.addParameter("-d");

    ProcessOutput output = runRemoteProcess(command, credentials, DEFAULT_COMMAND_TIMEOUT);
    // Success needs both no timeout and exit code 0. A blank stdout is still an error, because
    // nullize turns an empty trimmed string into null.
    if (!output.isTimeout() && output.getExitCode() == 0) {
      String tempDir = StringUtil.nullize(output.getStdout().trim());
      if (tempDir == null) {
        throw new ExecutionException(ToolchainsBundle.message("remote.exception.cannot.create.temp.file"));
      }
      return tempDir;
    }

    // The message gets a reason text and the exit code; for example, exit status 1 gives "Exit
    // code 1" and 1.
    String msg = ToolchainsBundle.message("remote.exception.cannot.create.temp.file.ext",
                                          output.isTimeout() ? "Timed out" : "Exit code " + output.getExitCode(), output.getExitCode());
    throw new ExecutionException(msg);
  }

  public static void mkdir(@NotNull RemoteCredentials credentials,
                           @NotNull OS osType,
                           String dirName)
    throws ExecutionException {

    CidrToolsUtil.assertUnixOnly(osType);

    // mkdir runs without -p, so the parent directory must already exist, and an existing directory
    // gives a nonzero exit and an exception.
    GeneralCommandLine command = new GeneralCommandLine("mkdir", dirName);
    ProcessOutput output = runRemoteProcess(command, credentials, DEFAULT_COMMAND_TIMEOUT);
    // The timeout is checked before the exit code, so a run that timed out is reported as a
    // timeout whatever code it left.
    if (output.isTimeout()) {
      throw new ExecutionException(ToolchainsBundle.message("remote.exception.cannot.create.dir.timed.out", output.getExitCode()));
    }
    else if (output.getExitCode() != 0) {
      throw new ExecutionException(ToolchainsBundle.message("remote.exception.cannot.create.dir", output.getExitCode()));
    }
  }

  /**
   * Check if file exists on remote machine
   *
   * @param credentials Remote host credentials
   * @param path        file path on remote machine
   * @return true iff the file exists
   */
  public static boolean fileExists(@NotNull RemoteCredentials credentials,
                                   @NotNull String path)
    throws ExecutionException {
    // Assumes a Linux host, which satisfies the Unix-only check in the overload below.
    return fileExists(OS.Linux, credentials, path);
  }

  public static boolean fileExists(@NotNull OS osType,
                                   @NotNull RemoteCredentials credentials,
                                   @NotNull String path) throws ExecutionException {

    CidrToolsUtil.assertUnixOnly(osType);

    if (RemoteHostUtil.LOG.isDebugEnabled()) {
      RemoteHostUtil.LOG.debug("RemoteUtil: file exists: " + path);
    }

    // test -e exits with 0 only when the path exists. Any other outcome, including a timeout,
    // gives false; only an ExecutionException from running the command propagates.
    GeneralCommandLine command = new GeneralCommandLine("test", "-e", path);
    ProcessOutput output = runRemoteProcess(command, credentials, DEFAULT_COMMAND_TIMEOUT);
    return output.getExitCode() == 0;
  }

  public static void touch(@NotNull OS osType, @NotNull RemoteCredentials credentials, @NotNull String path) throws ExecutionException {
    CidrToolsUtil.assertUnixOnly(osType);
    if (RemoteHostUtil.LOG.isDebugEnabled()) {
      RemoteHostUtil.LOG.debug("RemoteUtil: touch: " + path);
    }
    GeneralCommandLine command = new GeneralCommandLine("touch", path);
    final ProcessOutput output = runRemoteProcess(command, credentials, DEFAULT_COMMAND_TIMEOUT);
    // A failed touch is only logged as a warning and never thrown, so callers cannot tell from
    // this method whether the file was created.
    if (!output.checkSuccess(RemoteHostUtil.LOG)) {
      RemoteHostUtil.LOG.warn("Command 'touch' has been failed: " + path);
    }
  }

  /**
   * Fetch environment variables on remote machine
   *
   * @return environment variables or null if the environment cannot be fetched
   */
  public static @Nullable Map<String, String> fetchEnvironment(@NotNull HostMachine host) throws ExecutionException {
    return fetchEnvironment(command -> host.runProcess(command, DEFAULT_COMMAND_TIMEOUT), host.getOs());
  }

  /**
   * Returns null instead of throwing when the command fails; the runner decides which host and
   * timeout are used.
   */
  public static @Nullable Map<String, String> fetchEnvironment(@NotNull CommandRunner runner, @NotNull OS osType)
    throws ExecutionException {
    CidrToolsUtil.assertUnixOnly(osType);

    if (RemoteHostUtil.LOG.isDebugEnabled()) {
      RemoteHostUtil.LOG.debug("RemoteUtil: fetch environment");
    }

    // env -0 ends each entry with a NUL byte instead of a newline, so values that contain newlines
    // stay in one entry.
    GeneralCommandLine command = new GeneralCommandLine("env", "-0");
    ProcessOutput output = runner.run(command);
    if (!CidrToolsUtil.checkSuccess(command, output, RemoteHostUtil.LOG)) {
      return null;
    }

    Map<String, String> environment = new HashMap<>();
    for (String item : output.getStdout().split("\0")) {
      int i = item.indexOf('=');
      // Entries with no '=' or a leading '=' (i == 0) are skipped. The value is everything after
      // the first '='; for example, "A=b=c" maps A to "b=c". If a name repeats, the later entry
      // wins.
      if (i > 0) {
        environment.put(item.substring(0, i), item.substring(i + 1));
      }
    }
    return environment;
  }

  /**
   * Canonize executable name using `which` command (Unix only)
   */
  public static @Nullable String resolveToExecutable(@NotNull HostMachine host, @NotNull String name) throws ExecutionException {
    return resolveToExecutable(command -> host.runProcess(command, DEFAULT_COMMAND_TIMEOUT), host.getOs(), name);
  }

  public static @Nullable String resolveToExecutable(@NotNull RemoteCredentials credentials, @NotNull String name)
    throws ExecutionException {
    // Assumes a Linux host and uses the default command timeout.
    return resolveToExecutable(command -> runRemoteProcess(command, credentials, DEFAULT_COMMAND_TIMEOUT),
                               OS.Linux,
                               name);
  }

  private static @Nullable String resolveToExecutable(@NotNull CommandRunner runner, @NotNull OS osType, @NotNull String name)
    throws ExecutionException {
    CidrToolsUtil.assertUnixOnly(osType);

    if (RemoteHostUtil.LOG.isDebugEnabled()) {
      RemoteHostUtil.LOG.debug("RemoteUtil: resolve to executable: " + name);
    }

    ProcessOutput output = runner.run(new GeneralCommandLine("which", name));
    // A failing which (name not on the remote PATH, or a nonzero exit) is logged and gives null.
    if (!output.checkSuccess(RemoteHostUtil.LOG)) {
      RemoteHostUtil.LOG.warn("Cannot resolve '" + name + "' to executable.");
      return null;
    }
    // Returns the trimmed stdout of which, or null if it is blank.
    return StringUtil.nullize(output.getStdout().trim());
  }

  public static boolean isTarInstalled(@NotNull CommandRunner commandRunner) {
    return isToolAvailable(commandRunner, "tar");
  }

  public static boolean isRsyncInstalled(@NotNull CommandRunner commandRunner) {
    return isToolAvailable(commandRunner, "rsync");
  }

  public static boolean isPigzInstalled(@NotNull RemoteCredentials credentials) {
    return isToolAvailable(command -> runRemoteProcess(command, credentials, DEFAULT_COMMAND_TIMEOUT),
                           "pigz");
  }

  public static boolean isPigzInstalled(@NotNull CommandRunner commandRunner) {
    return isToolAvailable(commandRunner, "pigz");
  }

  public static boolean isTarInstalled(@NotNull RemoteCredentials credentials) {
    return isToolAvailable(command -> runRemoteProcess(command, credentials, DEFAULT_COMMAND_TIMEOUT),
                           "tar");
  }

  @NlsSafe
  public static final String PIGZ_EXECUTABLE = "pigz";

  /**
   * Treats a tool as present exactly when "<tool> --version" exits successfully. A run that fails
   * is logged at info level, while an ExecutionException is logged as an error; both give false.
   */
  private static boolean isToolAvailable(@NotNull CommandRunner commandRunner, @NotNull @NonNls String tool) {
    try {
      ProcessOutput output = commandRunner.run(new GeneralCommandLine(tool, "--version"));
      if (!output.checkSuccess(RemoteHostUtil.LOG)) {
        RemoteHostUtil.LOG.info("RemoteUtil: " + tool + " not found");
        return false;
      }
      else if (RemoteHostUtil.LOG.isDebugEnabled()) {
        // Only the first stdout line is logged, which is enough for most --version banners.
        RemoteHostUtil.LOG.debug("RemoteUtil: " + tool + " version: " + ContainerUtil.getFirstItem(output.getStdoutLines()));
      }
      return true;
    }
    catch (ExecutionException e) {
      RemoteHostUtil.LOG.error("Error during execution of `" + tool + "` command", e);
      return false;
    }
  }

  /**
   * Grants execute permission to the file's owner only.
   */
  public static void setExecutable(@NotNull RemoteCredentials credentials,
                                   @NotNull String uploadPath,
                                   @NotNull ProgressIndicator indicator) throws ExecutionException {
    GeneralCommandLine cmd = new GeneralCommandLine("chmod", "u+x", uploadPath);
    ProcessOutput output = runRemoteProcess(cmd, credentials, indicator, DEFAULT_COMMAND_TIMEOUT);
    // On failure the message is the exit code, a colon, then stderr; for example, exit code 1
    // gives "1: " followed by chmod's error text.
    if (!CidrToolsUtil.checkSuccess(cmd, output, RemoteHostUtil.LOG)) {
      throw new ExecutionException(output.getExitCode() + ": " + output.getStderr());
    }
  }

  /**
   * Colored handler whose output reader options come from the build Parameters merged over the
   * superclass defaults by HostUtilKt.readerOptions; the two Parameterized handlers below do the
   * same for capturing and plain handlers.
   */
  private static final class ParameterizedColoredRemoteProcessHandler extends ColoredRemoteProcessHandler<RemoteProcess> {
    private @NotNull final Parameters myParameters;

    private ParameterizedColoredRemoteProcessHandler(@NotNull RemoteProcess process, String commandLine, @Nullable Charset charset, @NotNull Parameters parameters) {
      super(process, commandLine, charset);
      myParameters = parameters;
    }

    @NotNull
    @Override
    protected BaseOutputReader.Options readerOptions() {
      return HostUtilKt.readerOptions(myParameters, super.readerOptions());
    }
  }

  private static final class ParameterizedCapturingSshProcessHandler extends CapturingSshProcessHandler {
    private @NotNull final Parameters myParameters;

    private ParameterizedCapturingSshProcessHandler(@NotNull SshProcess<?> process,
                                                    @Nullable Charset charset,
                                                    @NotNull String commandLine,
                                                    @NotNull Parameters parameters) {
      super(process, charset, commandLine);
      myParameters = parameters;
    }

    @NotNull
    @Override
    protected BaseOutputReader.Options readerOptions() {
      return HostUtilKt.readerOptions(myParameters, super.readerOptions());
    }
  }

  private static final class ParameterizedRemoteProcessHandler<T extends RemoteProcess> extends BaseRemoteProcessHandler<T> {
    private @NotNull final Parameters myParameters;
    private ParameterizedRemoteProcessHandler(@NotNull T process,
                                              @NotNull String commandLine,
                                              @Nullable Charset charset,
                                              @NotNull Parameters parameters) {
      super(process, commandLine, charset);
      myParameters = parameters;
    }

    @NotNull
    @Override
    protected BaseOutputReader.Options readerOptions() {
      return HostUtilKt.readerOptions(myParameters, super.readerOptions());
    }
  }

  /**
   * Uses the pty terminal reader options whatever the Parameters say, which is why it is built
   * without them.
   */
  private static final class TerminalEmulatorRemoteProcessHandler extends BaseRemoteProcessHandler<RemoteProcess> {
    private TerminalEmulatorRemoteProcessHandler(@NotNull RemoteProcess process, String commandLine, @Nullable Charset charset) {
      super(process, commandLine, charset);
    }

    @Override
    protected @NotNull BaseOutputReader.Options readerOptions() {
      return BaseOutputReader.Options.forTerminalPtyProcess();
    }
  }

  public static @NotNull Status verifyConnectionAndRemoteEnvironment(@Nullable RemoteCredentials credentials) {
    Status status = verifyConnection(credentials);
    // verifyConnection returns only ERROR or OK, so after this check the status is OK. A null
    // credentials value always leads to ERROR, which is why the assert below holds.
    if (status.code == StatusCode.ERROR) {
      return status;
    }

    assert status.code == StatusCode.OK && credentials != null;
    return verifyRemoteEnvironment(status, command -> runRemoteProcess(command, credentials, DEFAULT_COMMAND_TIMEOUT));
  }

  public static @NotNull Status verifyRemoteEnvironment(@NotNull Status connectionStatus, @NotNull CommandRunner commandRunner) {
    // When RSyncUtil.checkRsyncInstalled() reports true, a missing remote rsync is an error.
    // Otherwise a missing tar matters only if the clion.remote.compress.tar registry key is on,
    // and then it is just a warning. In every other case the connection status passes through
    // unchanged.
    if (RSyncUtil.checkRsyncInstalled()) {
      if (!isRsyncInstalled(commandRunner)) {
        return Status.error(ToolchainsBundle.message("remote.status.missing.rsync"));
      }
    } else if (Registry.is("clion.remote.compress.tar") && !isTarInstalled(commandRunner)) {
      return new Status(StatusCode.WARNING, ToolchainsBundle.message("remote.status.missing.tar"));
    }
    return connectionStatus;
  }

  public static @NotNull Status verifyConnection(@Nullable RemoteCredentials credentials) {
    // A null value short-circuits to ERROR without any network access.
    if (credentials == null){
      return Status.error(ToolchainsBundle.message("remote.status.empty.credentials"));
    }

    boolean connected = checkConnection(credentials);
    return connected
           ? new Status(StatusCode.OK, ToolchainsBundle.message("remote.status.connected"))
           : Status.error(ToolchainsBundle.message("remote.status.connection.problem"));
  }

  /**
   * Returns outputFile once the list has been appended to it, or null after logging any
   * IOException; failed commands and symlink lookups reach here as IOExceptions.
   */
  public static @Nullable Path filterTextFiles(@NotNull HostMachine host,
                                               @NotNull String workingDir,
                                               @NotNull Path outputFile,
                                               boolean useAbsolutePaths,
                                               boolean resolveSymlinks) {
    try {
      filterTextFilesInternal(host, workingDir, outputFile, useAbsolutePaths, resolveSymlinks);
      return outputFile;
    }
    catch (IOException e) {
      RemoteHostUtil.LOG.warn(e);
      return null;
    }
  }

  public static boolean isTextFilesSyncEnabled() {
    // Defaults to enabled when the registry key is not defined.
    return Registry.is("clion.remote.sync.text.files", true);
  }

  private static int textFilesFilterTimeout() {
    // Defaults to 240000 ms, which is four minutes, for both the file listing and the symlink
    // search.
    return Registry.intValue("clion.remote.filter.text.files.timeout", 240_000);
  }

  private static void filterTextFilesInternal(@NotNull HostMachine host,
                                              @NotNull String workingDir,
                                              @NotNull Path outputFile,
                                              boolean useAbsolutePaths,
                                              boolean resolveSymlinks) throws IOException {
    try {
      // When the output file lives on the remote SSH file system, the listing is written there by
      // the remote shell and never passes through local memory; otherwise stdout is collected and
      // appended locally below.
      boolean isRemotePath = UnixSshFileSysProvider.isRemotePath(outputFile);
      // Resolved symlink entries are written first, and both writes append, so the find output
      // follows them in the same file.
      if (resolveSymlinks && Registry.is("clion.resolve.symlinks.before.download")) {
        resolveSymlinks(host, workingDir, outputFile);
      }

      GeneralCommandLine find = new GeneralCommandLine("sh", "-c");
      // With absolute paths the quoted working directory is searched and entries are full paths;
      // otherwise "." is searched and entries look like ./src/a.c.
      String findIn = useAbsolutePaths ? quoteForShell(workingDir) : ".";
      // Prints every symlink as is. For regular files grep -Il . lists only names that are not
      // binary (-I) and have at least one character to match, so empty files are left out.
      find.addParameter("find " + findIn + " -type l -print -o -type f -exec grep -Il . {} +");
      if (isRemotePath) {
        // The redirection is added as extra arguments after the script, so the remote command
        // itself appends the list to the remote output file.
        find.addParameters(">>", outputFile.toString());
      }

      // The working directory is set so that "." in the relative form means workingDir.
      find.setWorkDirectory(workingDir);
      // Argument escaping is turned off for this command line; the only quoting is what
      // quoteForShell adds to the directory.
      Ssh.doNotEscapeArgs(find);

      ProcessOutput output = host.runProcess(find, textFilesFilterTimeout());
      if (!CidrToolsUtil.checkSuccess(find, output, RemoteHostUtil.LOG)) {
        throw new IOException("cannot get list of non-binary files: " + CidrToolsUtil.extractError(output));
      }

      if (!isRemotePath) {
        // Parent directories are created first because APPEND with CREATE cannot create missing
        // directories.
        Files.createDirectories(outputFile.toAbsolutePath().getParent());
        Files.writeString(outputFile, output.getStdout(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
      }
    }
    catch (ExecutionException e) {
      // Turns ExecutionException into IOException so filterTextFiles needs only one catch for
      // every failure.
      throw e.toIOException();
    }
  }

  /**
   * Appends each resolved path as one UTF-8 line ending in LF. The order follows the HashSet and
   * is unspecified.
   */
  public static void resolveSymlinks(HostMachine host,
                                     String dir,
                                     Path file) throws IOException {
    try {
      Set<String> symlinksAndFilesToSync = resolveAllSymlinks(host, dir);
      Files.createDirectories(file.getParent());
      try (var syncFileOS = Files.newOutputStream(file, StandardOpenOption.APPEND, StandardOpenOption.CREATE, StandardOpenOption.WRITE)) {
        symlinksAndFilesToSync
          .forEach((syncFileLine) -> {
            try {
              syncFileOS.write(syncFileLine.getBytes(Charsets.UTF_8));
              syncFileOS.write(LineSeparator.LF.getSeparatorBytes());
            }
            catch (IOException e) {
              // The lambda cannot throw a checked IOException, so it is wrapped here and unwrapped
              // by the catch below.
              throw new RuntimeException(e);
            }
          });
      }
    }
    catch (RuntimeException e) {
      // Unwraps the IOException wrapped inside the forEach lambda or in getSymlinksInDir; any
      // other RuntimeException propagates unchanged.
      if (e.getCause() instanceof IOException) throw (IOException)e.getCause(); else throw e;
    }
    catch (ExecutionException e) {
      throw e.toIOException();
    }
  }

  /**
   * Repeats resolution until the set stops growing or the depth limit from
   * clion.resolve.symlink.depth is reached. Starting lastResultSize at -1 forces at least one
   * round whenever the limit is positive. Each round resolves the whole previous batch, not only
   * the new entries. For example, with 2 links found, if round 1 adds 1 new path (size 3) and
   * round 2 adds none, the loop stops after round 2.
   */
  private static Set<String> resolveAllSymlinks(HostMachine host, String dir) throws ExecutionException {
    List<String> symlinksAndFilesToBeResolved = getSymlinksInDir(host, dir);
    var result = new HashSet<String>(symlinksAndFilesToBeResolved);
    int lastResultSize = -1;
    int depth = 0;
    while (lastResultSize != result.size() && depth < Registry.intValue("clion.resolve.symlink.depth")) {
      depth++;
      lastResultSize = result.size();
      symlinksAndFilesToBeResolved = List.of(RemoteHostUtil.resolveSymlink(host, symlinksAndFilesToBeResolved));
      result.addAll(symlinksAndFilesToBeResolved);
    }
    return result;
  }

  private static List<String> getSymlinksInDir(HostMachine host, String dir)
    throws ExecutionException {
      // The directory is quoted because the whole find command is one shell string; entries are
      // absolute if dir is absolute.
      GeneralCommandLine cmd = new GeneralCommandLine("sh", "-c", "find " + quoteForShell(dir) + " -type l");
      ProcessOutput output = host.runProcess(cmd, textFilesFilterTimeout());
      if (!CidrToolsUtil.checkSuccess(cmd, output, RemoteHostUtil.LOG)) {
        // Wrapped as a RuntimeException with an IOException cause, which resolveSymlinks unwraps
        // back into an IOException.
        throw new RuntimeException(new IOException("cannot get list of symlinks: " + CidrToolsUtil.extractError(output)));
      }
      return output.getStdoutLines();
  }

  private static @NotNull String quoteForShell(@NotNull String value) {
    // Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
    // quote, reopen); for example, it's becomes 'it'\''s'.
    return "'" + value.replace("'", "'\\''") + "'";
  }

  public static @Nullable RemoteCredentials toCredentials(@Nullable SshConfig sshConfig) {
    return sshConfig != null ? sshConfig.copyToCredentials() : null;
  }

  public static @Nullable RemoteCredentials getCredentials(@NotNull HostMachine host) {
    return host instanceof AuthenticatedHost ? ((AuthenticatedHost)host).getCredentials() : null;
  }

  public static String suggestLocalPathName(@NotNull String remotePath) {
    // Makes separators forward slashes and removes a leading slash so the result is relative. Each
    // segment is then made into a valid file name, and the segments are joined with the local
    // separator; for example, /home/u/proj becomes home/u/proj on Unix.
    remotePath = StringUtil.trimStart(FileUtil.toSystemIndependentName(remotePath), "/");
    List<String> elements = ContainerUtil.map(FileUtilRt.splitPath(remotePath, '/'), element -> PathUtil.suggestFileName(element, true, true));
    return FileUtil.join(elements.toArray(String[]::new));
  }

  // On the dispatch thread the supplier runs under a modal progress task
  private static <T> T executeOrRunTask(@NotNull Supplier<T> supplier) {
    // Off the dispatch thread the supplier runs right away on the calling thread.
    if (!ApplicationManager.getApplication().isDispatchThread()) {
      return supplier.get();
    }
    else {
      // ProgressManager.run blocks until compute returns and passes its value back. The task has
      // no project and can be cancelled, and a runtime exception from the supplier propagates to
      // the caller.
      return ProgressManager.getInstance().run(new Task.WithResult<T, RuntimeException>(null, SshBundle.message("remote.process.start"), true) {
        @Override
        protected T compute(@NotNull ProgressIndicator indicator) throws RuntimeException {
          return supplier.get();
        }
      });
    }
  }

  public static Path suggestRemoteCacheDirectory(@NotNull Path baseDir, @Nullable String hostId, @NotNull RemoteCredentials credentials) {
    // Colons in the host become dashes, and the port is appended; for example, host fe80::1 on
    // port 22 gives fe80--1_22 and the path baseDir/.remote/fe80--1_22/fe80--1_22 when hostId is
    // null.
    String hostName = credentials.getHost().replace(":", "-") + "_" + credentials.getPort();
    String presentableId = hostId != null ? hostId : hostName;
    return baseDir
      .resolve(".remote")
      .resolve(hostName)
      .resolve(presentableId);
  }

  public static @NotNull RemoteCredentials getCredentials(@NotNull SshConfig sshConfig) {
    // Prefers the data SshConfigManager currently holds for this config id, looked up with a null
    // project; if there is none, credentials are built from the config itself.
    SshUiData data = SshConfigManager.getInstance(null).findCurrentDataById(sshConfig.getId());
    return data == null ? SshUiData.create(sshConfig) : data.copyToCredentials();
  }
}
