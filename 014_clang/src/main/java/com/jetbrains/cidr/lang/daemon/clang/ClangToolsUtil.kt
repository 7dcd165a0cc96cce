package com.jetbrains.cidr.lang.daemon.clang

import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Runs `<path> --version` in the background and completes with its whole output; a tool that fails to start,
 * exits with an error or runs past 20 seconds completes the future exceptionally.
 */
fun getClangToolVersion(path: String): CompletableFuture<String> = CompletableFuture.supplyAsync {
  val output = File.createTempFile("clang-tool", ".txt")
  try {
    val process = ProcessBuilder(path, "--version").redirectOutput(output).redirectError(ProcessBuilder.Redirect.INHERIT).start()
    process.outputStream.close()
    if (!process.waitFor(20, TimeUnit.SECONDS)) {
      process.destroyForcibly()
      throw TimeoutException("$path --version did not finish in time")
    }
    if (process.exitValue() != 0) throw IllegalStateException("$path --version exited with code ${process.exitValue()}")
    output.readText()
  }
  finally {
    output.delete()
  }
}
