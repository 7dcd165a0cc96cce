package com.jetbrains.cidr.packagemanager.vcpkg.execution

import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import javax.swing.SwingUtilities

/** Work of an executor, run on its queue once launched; the success action runs on the EDT, a failure goes to the console. */
class VcpkgEngineTask<T>(private val queue: ExecutorService, private val console: VcpkgConsole, private val body: () -> T) {
  private var action: (T) -> Unit = {}

  fun onSuccess(action: (T) -> Unit): VcpkgEngineTask<T> = apply { this.action = action }

  fun launchBackgroundEngineTask(): Future<*> = queue.submit {
    try {
      val result = body()
      SwingUtilities.invokeLater { action(result) }
    }
    catch (e: Exception) {
      console.print("${e.message}\n")
    }
  }
}
