/*
 * Base for external tools tied to one executable file, fixed at construction. Subclasses supply
 * the version both as raw text, which may throw ExecutionException, and as a ToolVersion, each
 * possibly null.
 */
package com.jetbrains.cidr.toolchains;

import com.intellij.execution.ExecutionException;
import com.jetbrains.cidr.ToolVersion;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An external tool, known by its executable file.
 */
public abstract class CidrExecutableTool {
  protected final @NotNull File myExecutable;

  protected CidrExecutableTool(@NotNull File executable) {
    myExecutable = executable;
  }

  public @NotNull File getExecutable() {
    return myExecutable;
  }

  public abstract @Nullable String readVersion() throws ExecutionException;

  public abstract @Nullable ToolVersion readToolVersion();
}
