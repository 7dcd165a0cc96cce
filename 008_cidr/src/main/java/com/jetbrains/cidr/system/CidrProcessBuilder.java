package com.jetbrains.cidr.system;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.BaseProcessHandler;
import com.intellij.openapi.progress.ProgressIndicator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes a not yet started process handler for a command line, with the parameters collected before.
 */
public abstract class CidrProcessBuilder {
  private final Parameters myParameters = new Parameters();

  public @NotNull CidrProcessBuilder withProgressIndicator(@Nullable ProgressIndicator indicator) {
    myParameters.myProgressIndicator = indicator;
    return this;
  }

  public @NotNull BaseProcessHandler<?> build(@NotNull GeneralCommandLine commandLine) throws ExecutionException {
    return build(commandLine, myParameters);
  }

  protected abstract @NotNull BaseProcessHandler<?> build(@NotNull GeneralCommandLine commandLine, @NotNull Parameters parameters)
    throws ExecutionException;

  public static class Parameters {
    private @Nullable ProgressIndicator myProgressIndicator;
    private boolean myPty;
    private boolean myElevated;
    private boolean myEmulateTerminal;
    private boolean myColored;
    private boolean myCapturedOutput;

    public @Nullable ProgressIndicator getProgressIndicator() {
      return myProgressIndicator;
    }

    public boolean isPty() {
      return myPty;
    }

    public boolean isElevated() {
      return myElevated;
    }

    public boolean isEmulateTerminal() {
      return myEmulateTerminal;
    }

    public boolean isColored() {
      return myColored;
    }

    public boolean isCapturedOutput() {
      return myCapturedOutput;
    }
  }
}
