// 008_cidr remote host: runs each remote-host utility against localhost (the SSH stand-in runs the commands on this
// machine as if over loopback) on a folder it prepares (the argument, else a new temporary folder), and prints the results.
package examples

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.remote.RemoteCredentialsHolder
import com.intellij.ssh.config.unified.SshConfig
import com.intellij.util.system.OS
import com.jetbrains.cidr.execution.CidrRunProcessUtil
import com.jetbrains.cidr.system.AuthenticatedHost
import com.jetbrains.cidr.system.RemoteUtil
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.*

fun main(args: Array<String>) {
  // An AuthenticatedHost wraps the same credentials for the calls below that take a host. Each
  // process it runs goes through runRemoteProcess with those credentials, and it always reports
  // Linux.
  val credentials = RemoteCredentialsHolder("localhost", 22)
  val host = object : AuthenticatedHost {
    override fun getCredentials() = credentials
    override fun runProcess(commandLine: GeneralCommandLine, indicator: ProgressIndicator?, timeoutMs: Int) =
      RemoteUtil.runRemoteProcess(commandLine, credentials, indicator, timeoutMs)
    override fun getOs() = OS.Linux
  }
  // The argument folder is created along with any missing parents. Without an argument, a new
  // temporary folder is used.
  val dir = args.firstOrNull()?.let { Path(it).createDirectories() } ?: Files.createTempDirectory("remote")
  dir.resolve("src").createDirectories()
  // A source file, an empty file and a few raw bytes give the file listing at the end different
  // kinds of content.
  dir.resolve("src/a.c").writeText("int main() { return 0; }\n")
  dir.resolve("src/empty.txt").writeText("")
  dir.resolve("src/bin.o").writeBytes(byteArrayOf(0x7f, 0, 1, 2))
  // Deleting first lets a rerun on the same folder make the link again, because creating a link
  // over an existing path fails. link.c points relatively to src/a.c, and link2 points out of the
  // folder.
  dir.resolve("link.c").apply { deleteIfExists() }.createSymbolicLinkPointingTo(Path("src/a.c"))
  dir.resolve("link2").apply { deleteIfExists() }.createSymbolicLinkPointingTo(Path("/usr/bin"))
  // Prints the job's result, or the message of any Exception it throws, so one failing call does
  // not stop the rest.
  fun tryIt(what: String, job: () -> Any?) = println("$what: " + try { job() } catch (e: Exception) { "error: ${e.message}" })

  println("Folder: $dir")
  tryIt("uname -s") { RemoteUtil.runRemoteProcess(GeneralCommandLine("uname", "-s"), credentials, 5000).stdout.trim() }
  // The mapper below replaces the first /project in a string with the real folder, so
  // /project/src/../src becomes that folder's path followed by /src/../src.
  val mapped = GeneralCommandLine("sh", "-c", "pwd; printf '\\033[31mred\\033[0m\\n'; tty").withWorkDirectory("/project/src/../src")
  val handler = RemoteUtil.createRemoteProcess(credentials) { it.replaceFirst("/project", dir.toString()) }
    .withColored(true).withPty(true).build(mapped)
  // Carriage returns are dropped before splitting, since a terminal ends lines with \r\n.
  tryIt("mapped, colored, in a terminal") { CidrRunProcessUtil.runProcess(handler, null, 5000).stdout.replace("\r", "").lines() }
  tryIt("id -u elevated") { CidrRunProcessUtil.runProcess(RemoteUtil.createRemoteProcess(credentials).withElevated(true).build(GeneralCommandLine("id", "-u")), null, 5000).stdout.trim() }
  // The 500 ms limit is far shorter than the 5 s sleep, so the printed flag tells whether the
  // result marks a timeout.
  tryIt("sleep 5 with 500 ms") { RemoteUtil.runRemoteProcess(GeneralCommandLine("sleep", "5"), credentials, 500).isTimeout }
  val tree = RemoteUtil.createRemoteProcess(credentials).build(GeneralCommandLine("sh", "-c", "sleep 100 & sleep 100"))
  tree.startNotify()
  // Gives the shell time to start its sleeps before the tree is killed.
  Thread.sleep(300)
  RemoteUtil.killProcessTree(tree)
  // Output ends only when every process of the tree, each holding the output pipe, has ended.
  tryIt("tree killed") { tree.waitFor(2000) }

  // The folder mktemp made is deleted through the local file system, which works because the
  // remote host is this machine.
  tryIt("mktemp -d") { RemoteUtil.mktemp(credentials, OS.Linux, true).also { Path(it).deleteExisting() } }
  // Removed first so the existence check after mkdir reflects this run, not a folder left from an
  // earlier one.
  dir.resolve("made").deleteIfExists()
  tryIt("mkdir made") { RemoteUtil.mkdir(credentials, OS.Linux, dir.resolve("made").toString()); RemoteUtil.fileExists(credentials, dir.resolve("made").toString()) }
  tryIt("mkdir /nonexistent/a/b") { RemoteUtil.mkdir(credentials, OS.Linux, "/nonexistent/a/b") }
  tryIt("mktemp on Windows") { RemoteUtil.mktemp(credentials, OS.Windows, false) }
  tryIt("touch, chmod u+x run.sh") {
    val script = dir.resolve("run.sh").toString()
    RemoteUtil.touch(OS.Linux, credentials, script)
    RemoteUtil.setExecutable(credentials, script, EmptyProgressIndicator())
    Path(script).isExecutable()
  }

  tryIt("HOME") { RemoteUtil.fetchEnvironment(host)?.get("HOME") }
  tryIt("which sh") { RemoteUtil.resolveToExecutable(host, "sh") }
  tryIt("tar, pigz") { listOf(RemoteUtil.isTarInstalled(credentials), RemoteUtil.isPigzInstalled(credentials)) }

  tryIt("localhost") { RemoteUtil.verifyConnectionAndRemoteEnvironment(credentials) }
  tryIt("remote.example.org") { RemoteUtil.verifyConnection(RemoteCredentialsHolder("remote.example.org", 22)) }
  tryIt("no credentials") { RemoteUtil.verifyConnection(null) }

  val list = Files.createTempDirectory("sync").resolve("files.txt")
  RemoteUtil.filterTextFiles(host, dir.toString(), list, false, true)
  tryIt("files to sync") { list.readLines().sorted() }

  tryIt("local name of /home/u/my:src") { RemoteUtil.suggestLocalPathName("/home/u/my:src") }
  tryIt("cache folder") { RemoteUtil.suggestRemoteCacheDirectory(dir, null, RemoteCredentialsHolder("::1", 22)) }
  tryIt("host credentials") { RemoteUtil.getCredentials(host)?.host }
  tryIt("config credentials") { RemoteUtil.getCredentials(SshConfig("c1", "localhost", 2222)).port }
}
