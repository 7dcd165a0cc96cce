/*
 * Checks remote process execution, file helpers, environment probes and connection checks by
 * pointing them at an SSH server on this same machine, so every remote effect can be checked in
 * the local file system. A single credentials holder for localhost port 22 is shared by all tests.
 * An AuthenticatedHost adapter built on it serves the overloads that take a host instead of
 * credentials. Every check runs real commands over that connection, so the tests depend on a
 * reachable SSH server on localhost port 22.
 */
package tests

import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.remote.RemoteCredentialsHolder
import com.intellij.ssh.config.unified.SshConfig
import com.intellij.ssh.config.unified.SshConfigManager
import com.intellij.util.system.OS
import com.jetbrains.cidr.execution.CidrRunProcessUtil
import com.jetbrains.cidr.system.AuthenticatedHost
import com.jetbrains.cidr.system.CidrProcessBuilder
import com.jetbrains.cidr.system.LocalHost
import com.jetbrains.cidr.system.RemoteUtil
import com.jetbrains.cidr.toolchains.CidrToolsUtil.StatusCode
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import kotlin.io.path.*

class RemoteUtilTest {
  // The same instance is handed out by host.getCredentials, which the assertSame in the helper
  // test depends on.
  private val localhost = RemoteCredentialsHolder("localhost", 22)
  // Reports Linux as its OS and sends each command through runRemoteProcess with the shared
  // credentials, so host-based calls take the same path as credential-based ones.
  private val host = object : AuthenticatedHost {
    override fun getCredentials() = localhost
    override fun runProcess(commandLine: GeneralCommandLine, indicator: ProgressIndicator?, timeoutMs: Int) =
      RemoteUtil.runRemoteProcess(commandLine, localhost, indicator, timeoutMs)
    override fun getOs() = OS.Linux
  }

  // Runs with no progress indicator and a 5000 ms timeout, and keeps only stdout, so a failing
  // command shows up only as unexpected output.
  private fun run(builder: CidrProcessBuilder, vararg command: String) =
    CidrRunProcessUtil.runProcess(builder.build(GeneralCommandLine(*command)), null, 5000).stdout

  @Test
  fun `remote processes map paths, pick their handler, time out and are killed as a tree`(@TempDir dir: Path) {
    // The script prints its working directory and then copies its stdin, so one output shows both
    // where it ran and what input it was given.
    dir.resolve("show.sh").writeText("#!/bin/sh\npwd; cat\n")
    dir.resolve("show.sh").toFile().setExecutable(true)
    dir.resolve("in.txt").writeText("hello\n")
    // Every path uses the prefix /p. The folder sub never exists, so the work directory only
    // resolves if its "." and ".." segments are folded away before the shell changes into it; the
    // expected pwd of dir shows that they are.
    val cmd = GeneralCommandLine("/p/show.sh").withWorkDirectory("/p/./sub/..").withInput(Path("/p/in.txt").toFile())
    // The mapper replaces the first "/p" in each path it is given; the assertion below shows it
    // reaches the executable, the work directory and the input file alike.
    val mapped = RemoteUtil.createRemoteProcess(localhost) { it.replaceFirst("/p", dir.toString()) }.build(cmd)
    assertEquals("$dir\nhello\n", CidrRunProcessUtil.runProcess(mapped, null, 5000).stdout)

    // printf turns each \033 into ESC and \r\n into CR LF. The expected outputs show each
    // handler's effect: the plain and captured handlers keep the escape codes but drop CR,
    // withColored alone strips the codes, and terminal emulation with color keeps both codes and
    // CR.
    val text = arrayOf("printf", "\\033[1mA\\033[0m\\r\\n")
    assertEquals("\u001B[1mA\u001B[0m\n", run(RemoteUtil.createRemoteProcess(localhost), *text))
    assertEquals("\u001B[1mA\u001B[0m\n", run(RemoteUtil.createRemoteProcess(localhost).withCapturedOutput(true), *text))
    assertEquals("A\n", run(RemoteUtil.createRemoteProcess(localhost).withColored(true), *text))
    assertEquals("\u001B[1mA\u001B[0m\r\n", run(RemoteUtil.createRemoteProcess(localhost).withEmulateTerminal(true).withColored(true), *text))
    // With a pty, tty prints a device path under /dev instead of reporting that stdin is not a
    // terminal.
    assertTrue(run(RemoteUtil.createRemoteProcess(localhost).withPty(true), "tty").startsWith("/dev/"))
    // Run as another user, an elevated command goes through sudo.
    val elevated = RemoteUtil.createRemoteProcess(localhost).withElevated(true)
    // withProperty changes the JVM's user.name only for this one run and restores the previous
    // value even if the run throws.
    assertEquals("root\n", withProperty("user.name", "builder") { run(elevated, "sh", "-c", "echo \$SUDO_USER") })

    // A 5 second sleep against a 300 ms timeout must come back flagged as timed out rather than
    // throwing.
    assertTrue(RemoteUtil.runRemoteProcess(GeneralCommandLine("sleep", "5"), localhost, 300).isTimeout)
    // sh starts one sleep in the background and one in the foreground, so the tree has at least
    // three processes sharing one stdout.
    val tree = RemoteUtil.createRemoteProcess(localhost).build(GeneralCommandLine("sh", "-c", "sleep 100 & sleep 100"))
    // Output handling is started before the kill, and the 300 ms pause gives the shell time to
    // start both sleeps.
    tree.startNotify()
    Thread.sleep(300)
    RemoteUtil.killProcessTree(tree)
    // The output ends only when every process of the tree, each holding the output pipe, has ended.
    assertTrue(tree.waitFor(3000))
  }

  @Test
  fun `remote file operations report failures with their exit code and refuse Windows`(@TempDir dir: Path) {
    // With true, mktemp gives a directory. The remote host is this machine, so the path is checked
    // and deleted locally, because no @TempDir cleans it up.
    val temp = Path(RemoteUtil.mktemp(localhost, OS.Linux, true))
    assertTrue(temp.isDirectory())
    temp.deleteExisting()
    // The parent directory exists here. The later call for a/b fails because a is missing.
    RemoteUtil.mkdir(localhost, OS.Linux, "$dir/made")
    assertTrue(RemoteUtil.fileExists(localhost, "$dir/made"))
    assertFalse(RemoteUtil.fileExists(OS.Linux, localhost, "$dir/none"))
    // touch creates an empty file, and its executable bit is then checked directly on local disk.
    RemoteUtil.touch(OS.Linux, localhost, "$dir/run.sh")
    RemoteUtil.setExecutable(localhost, "$dir/run.sh", EmptyProgressIndicator())
    assertTrue(dir.resolve("run.sh").isExecutable())
    // For mkdir, the exit code ends the exception message.
    assertTrue(assertThrows<ExecutionException> { RemoteUtil.mkdir(localhost, OS.Linux, "$dir/a/b") }.message!!.endsWith("exit code 1"))
    // For setExecutable, the message instead starts with the exit code followed by a colon.
    assertTrue(assertThrows<ExecutionException> { RemoteUtil.setExecutable(localhost, "$dir/none", EmptyProgressIndicator()) }
                 .message!!.startsWith("1: "))
    // A Windows target is refused with an ExecutionException.
    assertThrows<ExecutionException> { RemoteUtil.mktemp(localhost, OS.Windows, false) }
  }

  @Test
  fun `remote environment and tools`() {
    // The host is this machine, so the fetched PATH is compared with this JVM's own.
    val environment = RemoteUtil.fetchEnvironment(host)!!
    assertEquals(System.getenv("PATH"), environment["PATH"])
    // Wraps each command in env -i with one variable, A, whose value holds a newline followed by
    // "B=2", so the fetched environment has only that entry.
    val clean = { cmd: GeneralCommandLine -> host.runProcess(GeneralCommandLine(listOf("env", "-i", "A=1\nB=2", cmd.exePath) + cmd.parametersList), 0) }
    // The newline must stay inside A's value, not start a second variable B, so the parser does
    // not simply split the output by lines.
    assertEquals(mapOf("A" to "1\nB=2"), RemoteUtil.fetchEnvironment(clean, OS.Linux))
    // A tool found on PATH resolves to a path ending in /sh; an unknown tool gives null.
    assertTrue(RemoteUtil.resolveToExecutable(localhost, "sh")!!.endsWith("/sh"))
    assertNull(RemoteUtil.resolveToExecutable(host, "no-such-tool"))
    assertTrue(RemoteUtil.isTarInstalled(localhost))
    // The runner ignores its command and always runs false, so the check sees a failing exit and
    // reports pigz as missing.
    assertFalse(RemoteUtil.isPigzInstalled { host.runProcess(GeneralCommandLine("false"), 0) })
  }

  @Test
  fun `connection checks and their statuses`() {
    assertTrue(RemoteUtil.checkConnection(localhost))
    // An unreachable host gives false rather than an exception.
    assertFalse(RemoteUtil.checkConnection(RemoteCredentialsHolder("remote.example.org", 22)))
    // A status renders as its code, a colon and its message.
    assertEquals("OK: Connected", RemoteUtil.verifyConnectionAndRemoteEnvironment(localhost).toString())
    assertEquals("ERROR: No credentials specified", RemoteUtil.verifyConnectionAndRemoteEnvironment(null).toString())
    val connected = RemoteUtil.verifyConnection(localhost)
    // Every command run through this function exits 1, so any remote probe for rsync fails.
    val failing = { _: GeneralCommandLine -> host.runProcess(GeneralCommandLine("false"), 0) }
    // The local rsync path does not exist, and the failing remote probe then yields only a
    // WARNING.
    withProperty("rsync.executable", "/no/rsync") {
      assertEquals(StatusCode.WARNING, RemoteUtil.verifyRemoteEnvironment(connected, failing).code)
    }
    // With an existing local file, the same failing remote probe becomes an ERROR naming rsync as
    // missing on the remote host.
    withProperty("rsync.executable", "/bin/sh") {
      assertEquals("ERROR: rsync is not installed on the remote host", RemoteUtil.verifyRemoteEnvironment(connected, failing).toString())
    }
  }

  @Test
  fun `text files to sync in a folder with a quote in its name`(@TempDir tmp: Path) {
    // Creates it's/src and keeps it's as dir, so every path handed to the remote shell contains a
    // single quote.
    val dir = tmp.resolve("it's").resolve("src").createDirectories().parent
    dir.resolve("src/a.c").writeText("int a;\n")
    dir.resolve("src/empty.txt").writeText("")
    // The NUL byte makes this file binary. Neither it nor the empty file appears in the expected
    // list.
    dir.resolve("src/bin.o").writeBytes(byteArrayOf(0x7f, 0, 1))
    // A relative symlink to src/a.c, expected to be listed under its own name.
    dir.resolve("link.c").createSymbolicLinkPointingTo(Path("src/a.c"))
    val list = RemoteUtil.filterTextFiles(host, dir.toString(), tmp.resolve("out/list.txt"), true, true)!!
    // Sorting makes the comparison ignore order but not repeats: each text file is expected twice,
    // under its own path.
    assertEquals(listOf("$dir/link.c", "$dir/link.c", "$dir/src/a.c", "$dir/src/a.c"), list.readLines().sorted())
  }

  @Test
  fun `path and credential helpers`() {
    // The colon becomes an underscore and the leading slash is dropped, giving a relative path.
    assertEquals(Path("home", "u", "my_src").toString(), RemoteUtil.suggestLocalPathName("/home/u/my:src"))
    // "::1" becomes "--1", the port follows after an underscore, and the given name goes below
    // .remote in the base folder.
    assertEquals(Path("/b/.remote/--1_22/h"), RemoteUtil.suggestRemoteCacheDirectory(Path("/b"), "h", RemoteCredentialsHolder("::1", 22)))
    assertSame(localhost, RemoteUtil.getCredentials(host))
    // LocalHost carries no credentials, so the lookup gives null.
    assertNull(RemoteUtil.getCredentials(LocalHost.INSTANCE))
    assertNull(RemoteUtil.toCredentials(null))
    // A stored config named c1 with port 2222 is added to the global manager. A lookup by the name
    // c1 takes the stored port, and c2 keeps the port it was given. The finally block removes the
    // config so later tests do not see it.
    val stored = SshConfig("c1", "localhost", 2222)
    SshConfigManager.getInstance(null).configs.add(stored)
    try {
      assertEquals(2222, RemoteUtil.getCredentials(SshConfig("c1", "localhost", 22)).port)
      assertEquals(22, RemoteUtil.getCredentials(SshConfig("c2", "localhost", 22)).port)
    }
    finally {
      SshConfigManager.getInstance(null).configs.remove(stored)
    }
  }
}
