package com.jetbrains.cidr.cpp.toolchains;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.jetbrains.cidr.lang.toolchains.CidrToolEnvironment;
import com.jetbrains.cidr.system.HostMachine;
import com.jetbrains.cidr.system.LocalHost;
import com.jetbrains.cidr.system.RemoteUtil;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A toolchain's tools on the machine they run on.
 */
public class CPPEnvironment implements CidrToolEnvironment {
  private final @NotNull CPPToolchains.Toolchain myToolchain;

  public CPPEnvironment(@NotNull CPPToolchains.Toolchain toolchain) {
    myToolchain = toolchain;
  }

  public @NotNull CPPToolchains.Toolchain getToolchain() {
    return myToolchain;
  }

  public @NotNull HostMachine getHostMachine() {
    return LocalHost.INSTANCE;
  }

  public boolean isCygwin() {
    return myToolchain.getToolSet().isCygwin();
  }

  public boolean isMSVC() {
    return myToolchain.getToolSet().isMSVC();
  }

  public boolean isMinGW() {
    return myToolchain.getToolSet().isMinGW();
  }

  /**
   * The toolchain's own CMake, else the bundled one, else the first on the host's PATH; null when there is none.
   */
  public @Nullable CMakeExecutableTool getCMake() {
    String path = myToolchain.getCustomCMakePath();
    if (path == null && CMakeExecutableTool.hasBundledCMake()) {
      path = CMakeExecutableTool.getBundledCMakeBinary().getPath();
    }
    if (path == null) {
      try {
        path = RemoteUtil.resolveToExecutable(getHostMachine(), CMakeExecutableTool.ToolKind.CMAKE.getExecutableName(myToolchain.getToolSet()));
      }
      catch (ExecutionException e) {
        return null;
      }
    }
    return path == null ? null : new CMakeExecutableTool(new File(path), this);
  }

  /**
   * Local toolchains run in the IDE's own environment, so nothing is added.
   */
  @Override
  public void prepare(@NotNull GeneralCommandLine commandLine, @NotNull PrepareFor prepareFor) {
  }
}
