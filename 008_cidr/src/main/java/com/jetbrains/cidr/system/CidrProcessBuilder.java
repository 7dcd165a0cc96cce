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

  /** Runs the process in a pseudo-terminal, read as a terminal. */
  public @NotNull CidrProcessBuilder withPty(boolean pty) {
    myParameters.myPty = pty;
    return this;
  }

  /** Runs the process with administrator rights. */
  public @NotNull CidrProcessBuilder withElevated(boolean elevated) {
    myParameters.myElevated = elevated;
    return this;
  }

  /** Reads the output as a terminal emulator would, whatever else is chosen. */
  public @NotNull CidrProcessBuilder withEmulateTerminal(boolean emulateTerminal) {
    myParameters.myEmulateTerminal = emulateTerminal;
    return this;
  }

  /** Reads colored output. */
  public @NotNull CidrProcessBuilder withColored(boolean colored) {
    myParameters.myColored = colored;
    return this;
  }

  /** Reads the output with a capturing handler. */
  public @NotNull CidrProcessBuilder withCapturedOutput(boolean capturedOutput) {
    myParameters.myCapturedOutput = capturedOutput;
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
