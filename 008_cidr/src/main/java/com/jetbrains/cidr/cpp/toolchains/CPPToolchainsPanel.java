package com.jetbrains.cidr.cpp.toolchains;

import com.intellij.openapi.options.ConfigurationException;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The editor of the toolchains on the settings page (declared only; it is built with the settings page).
 */
public class CPPToolchainsPanel extends JPanel {
  public CPPToolchainsPanel(@NotNull CPPToolchainsConfigurable parent, int preselectedIndex, boolean isInProjectWizard) {
    throw new UnsupportedOperationException();
  }

  public void autoRecheckWithApplication() {
  }

  public boolean isModified(@NotNull CPPToolchains toolchains) {
    throw new UnsupportedOperationException();
  }

  public void apply(@NotNull CPPToolchains toolchains, boolean skipValidation) throws ConfigurationException {
    throw new UnsupportedOperationException();
  }

  public void reset(@NotNull CPPToolchains toolchains) {
    throw new UnsupportedOperationException();
  }

  public void selectToolchain(@Nullable String name) {
    throw new UnsupportedOperationException();
  }

  public void deliverCurrentToolchainChanges(@NotNull CPPToolchainsConfigurable.Listener listener) {
    throw new UnsupportedOperationException();
  }
}
