package com.jetbrains.cidr.packagemanager.vcpkg.execution

import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.packagemanager.bundle.PackageManagerBundle.message
import com.jetbrains.cidr.packagemanager.vcpkg.DisplayableDependencyPackage
import com.jetbrains.cidr.packagemanager.vcpkg.VCPKGPackageManager
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs vcpkg and git on the root of one package manager and hands the results on to its package lists. Every call
 * returns a task to launch; all tasks run on one queue, so no two commands work on the root at the same time.
 */
class VcpkgPackageManagerExecutor(project: Project, private val pm: VCPKGPackageManager) {
  val console = VcpkgConsole()

  val queue: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "vcpkg").apply { isDaemon = true } }

  private val base = Path.of(project.basePath)
  private val manifestInstallRoot = "--x-install-root=" + base.resolve("vcpkg_installed")

  /** Whether the project has a vcpkg manifest; checked again on each reload and manifest install. */
  val isManifestMode = AtomicProperty(false)

  val manifestManager = VcpkgManifestManager(base.resolve("vcpkg.json")) { parseList(vcpkg("list", manifestInstallRoot)) }

  private fun <T> task(body: () -> T) = VcpkgEngineTask(queue, console, body)

  /** Runs a command, logging it and its output to the console; a non-zero exit code fails the task. */
  private fun run(vararg command: String): List<String> {
    val line = command.joinToString(" ")
    console.print("$ $line\n")
    val process = ProcessBuilder(*command).redirectErrorStream(true).start()
    val output = process.inputStream.bufferedReader().useLines { lines -> lines.onEach { console.print("$it\n") }.toList() }
    val code = process.waitFor()
    check(code == 0) { message("vcpkg.console.command.failed", code.toString(), line) }
    return output
  }

  private fun vcpkg(vararg args: String) = run(pm.executable.toString(), "--vcpkg-root=${pm.vcpkgRoot}", *args)

  private fun git(vararg args: String) = run("git", "-C", pm.vcpkgRoot.toString(), *args)

  /** Lines of two or three columns: name or spec, version, description. */
  private fun columns(lines: List<String>) = lines.map { it.split(Regex(" {2,}"), 3) }.filter { it.size > 1 }

  private fun parseList(lines: List<String>) = columns(lines).map {
    DisplayableDependencyPackage(it[0].substringBefore(':'), it[1], it.getOrElse(2) { "" }, it[0].substringAfter(':'))
  }

  private fun list() = parseList(vcpkg("list")).also(pm.installedPackagesList::set)

  private fun update() = vcpkg("update").mapNotNull { UPDATED.matchEntire(it)?.destructured }.map { (name, triplet, old, new) ->
    DisplayableDependencyPackage(name, old, triplet = triplet, availableVersion = new)
  }.also(pm.upgradable::set)

  private fun reloadAll(): List<DisplayableDependencyPackage> {
    val packages = columns(vcpkg("search")).map { DisplayableDependencyPackage(it[0], it[1], it.getOrElse(2) { "" }) }
    pm.packages.set(packages)
    reloadManifest()
    update()
    return packages
  }

  private fun reloadManifest() {
    isManifestMode.set(Files.exists(manifestManager.manifestFile))
    manifestManager.reload()
  }

  private fun refresh() {
    list()
    update()
  }

  private fun pull() = git("pull", "--ff-only")

  private fun specs(pkgs: List<DisplayableDependencyPackage>) = pkgs.map { it.spec }.toTypedArray()

  private fun triplet(forced: String?) = listOfNotNull(forced?.let { "--triplet=$it" }).toTypedArray()

  private fun installClassic(pkgs: List<DisplayableDependencyPackage>, forceDefaultTriplet: String?) {
    vcpkg("install", *specs(pkgs), *triplet(forceDefaultTriplet))
    refresh()
  }

  fun installedPackagesListClassic(notificationOnSuccessful: Boolean) = task {
    list().also { if (notificationOnSuccessful) console.print(message("vcpkg.console.installed.count", it.size) + "\n") }
  }

  fun reloadAllPackages() = task { reloadAll() }

  fun installPackageClassic(pkgs: List<DisplayableDependencyPackage>, forceDefaultTriplet: String?) =
    task { installClassic(pkgs, forceDefaultTriplet) }

  fun removePackageClassic(pkgs: List<DisplayableDependencyPackage>, recursive: Boolean) = task {
    vcpkg("remove", *specs(pkgs), *listOfNotNull("--recurse".takeIf { recursive }).toTypedArray())
    refresh()
  }

  fun upgradePackageClassic(pkgs: List<DisplayableDependencyPackage>) = task {
    vcpkg("upgrade", *specs(pkgs), "--no-dry-run")
    refresh()
  }

  fun updateManager() = task { update() }

  fun upgradeManager() = task {
    vcpkg("upgrade", "--no-dry-run")
    refresh()
  }

  /** Counts the commits the root's upstream has and the root has not. */
  fun checkForUpdate() = task {
    git("fetch")
    git("rev-list", "--count", "HEAD..@{upstream}").first().trim().toInt().also {
      console.print((if (it == 0) message("vcpkg.console.up.to.date") else message("vcpkg.console.behind", it)) + "\n")
    }
  }

  fun updateGitRepository() = task {
    pull()
    reloadAll()
    Unit
  }

  fun gitAndVcpkgUpdate() = task {
    pull()
    list()
    reloadAll()
    Unit
  }

  fun gitAndVcpkgUpgrade() = task {
    pull()
    vcpkg("upgrade", "--no-dry-run")
    list()
    reloadAll()
    Unit
  }

  fun loadDependencies(pkg: DisplayableDependencyPackage) = task {
    vcpkg("depend-info", pkg.name).first { it.startsWith("${pkg.name}:") }.substringAfter(':')
      .split(',').map { it.trim() }.filter { it.isNotEmpty() }
  }

  /** In manifest mode adds the packages to the manifest and installs it; otherwise installs them as [installPackageClassic]. */
  fun installPackages(pkgs: List<DisplayableDependencyPackage>, forceDefaultTriplet: String?) = task {
    reloadManifest()
    if (isManifestMode.get()) {
      manifestManager.addDependencies(pkgs.map { it.name })
      vcpkg("install", "--x-manifest-root=$base", manifestInstallRoot, *triplet(forceDefaultTriplet))
      reloadManifest()
    }
    else installClassic(pkgs, forceDefaultTriplet)
  }

  private companion object {
    val UPDATED = Regex("""\s+([^:\s]+):(\S+)\s+(\S+) -> (\S+)""")
  }
}
