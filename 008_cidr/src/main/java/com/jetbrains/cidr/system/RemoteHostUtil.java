package com.jetbrains.cidr.system;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.diagnostic.Logger;
import com.jetbrains.cidr.toolchains.CidrToolsUtil;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RemoteHostUtil {
  public static final Logger LOG = Logger.getInstance(RemoteHostUtil.class);

  /**
   * Follows each path one link further on the host: a symlink gives its target (a relative target is taken from the
   * link's folder), any other path stays as it is. The result has one entry per path, in the same order.
   */
  public static String @NotNull [] resolveSymlink(@NotNull HostMachine host, @NotNull List<String> paths) throws ExecutionException {
    if (paths.isEmpty()) return new String[0];
    // An empty line stands for a path that is not a symlink.
    GeneralCommandLine cmd = new GeneralCommandLine("sh", "-c", "for p; do readlink -- \"$p\" || echo; done", "sh");
    cmd.getParametersList().addAll(paths);
    ProcessOutput output = host.runProcess(cmd, CidrToolsUtil.DEFAULT_COMMAND_TIMEOUT);
    List<String> targets = output.getStdoutLines();
    if (!CidrToolsUtil.checkSuccess(cmd, output, LOG) || targets.size() != paths.size()) {
      throw new ExecutionException("cannot resolve symlinks: " + CidrToolsUtil.extractError(output));
    }
    String[] result = new String[paths.size()];
    for (int i = 0; i < result.length; i++) {
      String target = targets.get(i);
      result[i] = target.isEmpty() ? paths.get(i) : Path.of(paths.get(i)).resolveSibling(target).normalize().toString();
    }
    return result;
  }
}
