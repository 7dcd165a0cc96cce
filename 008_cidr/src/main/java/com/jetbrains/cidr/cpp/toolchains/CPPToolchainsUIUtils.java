package com.jetbrains.cidr.cpp.toolchains;

import java.util.List;
import java.util.function.Function;

import javax.swing.JComboBox;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of the toolchain editors (declared only; they are built with the settings page).
 */
public final class CPPToolchainsUIUtils {
  public static @Nullable CPPToolchainsPanel getToolchainsPanelIfOpen() {
    throw new UnsupportedOperationException();
  }

  public static <T> void setComboBoxModelItems(@NotNull JComboBox<T> comboBox, @Nullable T selected, @NotNull List<? extends T> items,
                                               @NotNull Function<? super String, ? extends T> itemForName) {
    throw new UnsupportedOperationException();
  }
}
