package com.jetbrains.cidr.system;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.diagnostic.Logger;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Remote host helpers (resolveSymlink is declared only; it is built with the remote-host work).
 */
public final class RemoteHostUtil {
  public static final Logger LOG = Logger.getInstance(RemoteHostUtil.class);

  public static String @NotNull [] resolveSymlink(@NotNull HostMachine host, @NotNull List<String> paths) throws ExecutionException {
    throw new UnsupportedOperationException();
  }
}
