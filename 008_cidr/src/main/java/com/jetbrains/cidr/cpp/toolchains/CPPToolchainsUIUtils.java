package com.jetbrains.cidr.cpp.toolchains;

import java.util.List;
import java.util.Vector;
import java.util.function.Function;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of the toolchain editors.
 */
public final class CPPToolchainsUIUtils {
  /** The panel of the settings page while it is open; the panel sets and clears it. */
  static volatile @Nullable CPPToolchainsPanel ourOpenPanel;

  public static @Nullable CPPToolchainsPanel getToolchainsPanelIfOpen() {
    return ourOpenPanel;
  }

  /**
   * Replaces the combo box's items and selects {@code selected}, which need not be one of them, firing no action event.
   * {@code itemForName} makes an item of the text typed into an editable combo box; the toolchain combo box is not editable.
   */
  public static <T> void setComboBoxModelItems(@NotNull JComboBox<T> comboBox, @Nullable T selected, @NotNull List<? extends T> items,
                                               @NotNull Function<? super String, ? extends T> itemForName) {
    DefaultComboBoxModel<T> model = new DefaultComboBoxModel<>(new Vector<>(items));
    model.setSelectedItem(selected);
    comboBox.setModel(model);
  }
}
