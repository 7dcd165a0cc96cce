/*
 * Keeps, for each project, one executor per package manager and one scheduled thread shared by the
 * panels. Executors are created on first request and reused after that. Disposing the service
 * stops the scheduler and the queue of every executor created so far.
 */
package com.jetbrains.cidr.packagemanager.vcpkg.service

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.packagemanager.vcpkg.VCPKGPackageManager
import com.jetbrains.cidr.packagemanager.vcpkg.execution.VcpkgPackageManagerExecutor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/** The project's executors, one per package manager, and the scheduler the package panels delay their work on. */
@Service(Service.Level.PROJECT)
class VcpkgExecutorService(private val project: Project) : Disposable {
  private val executors = ConcurrentHashMap<VCPKGPackageManager, VcpkgPackageManagerExecutor>()

  /**
   * A single daemon thread runs scheduled tasks one at a time and does not keep the JVM alive at
   * exit.
   */
  val cs: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { Thread(it, "vcpkg panels").apply { isDaemon = true } }

  /**
   * computeIfAbsent is atomic, so concurrent first calls for the same manager all get one shared
   * executor.
   */
  fun getExecutor(pm: VCPKGPackageManager): VcpkgPackageManagerExecutor =
    executors.computeIfAbsent(pm) { VcpkgPackageManagerExecutor(project, it) }

  override fun dispose() {
    cs.shutdownNow()
    // shutdownNow interrupts running tasks and drops queued ones instead of waiting for them.
    executors.values.forEach { it.queue.shutdownNow() }
  }

  companion object {
    fun getInstance(project: Project): VcpkgExecutorService = project.service()
  }
}
