package com.jetbrains.cidr.util

import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressManager
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Waits for the future while checking that the running task was not cancelled; an interrupted or cancelled
 * wait ends in [ProcessCanceledException], a failed future in its [ExecutionException].
 */
@Throws(ExecutionException::class)
fun <T> waitCancelAndWriteActionAware(future: Future<T>, name: String): T {
  while (true) {
    ProgressManager.checkCanceled()
    try {
      return future.get(10, TimeUnit.MILLISECONDS)
    }
    catch (_: TimeoutException) {
    }
    catch (_: InterruptedException) {
      throw ProcessCanceledException()
    }
    catch (_: CancellationException) {
      throw ProcessCanceledException()
    }
  }
}
