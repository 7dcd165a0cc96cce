// Stand-in for the IDE platform's promises: results of asynchronous computations.
@file:JvmName("Promises")
package org.jetbrains.concurrency

import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.function.Consumer
import java.util.function.Function

/**
 * The platform's Promise also has state queries and more chaining methods such as then and
 * processed; this stub declares only these five.
 */
interface Promise<T> {
  fun <R> thenAsync(done: Function<in T, out Promise<R>>): Promise<R>
  fun onSuccess(handler: Consumer<in T>): Promise<T>
  fun onError(handler: Consumer<in Throwable>): Promise<T>
  /** Called on success or failure (then with null). */
  fun onProcessed(processed: Consumer<in T?>): Promise<T>
  fun blockingGet(timeout: Int, timeUnit: TimeUnit): T?
}

/** A promise its owner resolves or rejects. */
class AsyncPromise<T> : Promise<T> {
  private val future = CompletableFuture<T>()

  fun setResult(result: T) = future.complete(result)
  fun setError(error: String) = setError(RuntimeException(error))
  fun setError(error: Throwable) = future.completeExceptionally(error)

  override fun <R> thenAsync(done: Function<in T, out Promise<R>>): Promise<R> {
    val result = AsyncPromise<R>()
    onError { result.setError(it) }
    onSuccess {
      try {
        done.apply(it).onSuccess { v -> result.setResult(v) }.onError { e -> result.setError(e) }
      }
      catch (e: Throwable) {
        result.setError(e)
      }
    }
    return result
  }

  override fun onSuccess(handler: Consumer<in T>) = apply { future.thenAccept(handler) }
  override fun onError(handler: Consumer<in Throwable>) = apply { future.exceptionally { handler.accept(it); null } }
  override fun onProcessed(processed: Consumer<in T?>) = apply { future.whenComplete { v, _ -> processed.accept(v) } }
  override fun blockingGet(timeout: Int, timeUnit: TimeUnit): T? = future.get(timeout.toLong(), timeUnit)
}

fun <T> resolvedPromise(result: T): Promise<T> = AsyncPromise<T>().apply { setResult(result) }

fun <T> rejectedPromise(error: String): Promise<T> = AsyncPromise<T>().apply { setError(error) }
