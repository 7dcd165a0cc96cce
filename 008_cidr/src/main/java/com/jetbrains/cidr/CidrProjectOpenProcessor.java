package com.jetbrains.cidr;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.projectImport.ProjectOpenProcessor;

import org.jetbrains.annotations.NotNull;

/**
 * Opens as a project a file the helper supports, or a folder holding one.
 */
public abstract class CidrProjectOpenProcessor extends ProjectOpenProcessor {
  private final @NotNull ProjectOpenFileHelper<?> myHelper;

  protected CidrProjectOpenProcessor(@NotNull ProjectOpenFileHelper<?> helper) {
    myHelper = helper;
  }

  @Override
  public boolean canOpenProject(@NotNull VirtualFile file) {
    return myHelper.findSupportedSubFile(file) != null;
  }
}
