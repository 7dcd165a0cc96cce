/*
 * A combo box for choosing a C++ toolchain by name, with an extra leading null entry that stands
 * for the default toolchain, meaning the first one in the list. It subscribes to the toolchains
 * editor topic on the application message bus. List changes go through updateToolchains and single
 * renames through renameToolchain. Each of these sets transient rename state inside try/finally
 * and calls update, which rebuilds the items and renderer through resetToolchains while keeping
 * the selection. reset also pulls pending edits from an open toolchains panel. dispose must be
 * called to drop the bus connection.
 */
package com.jetbrains.cidr.cpp.toolchains;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.ui.StatusText;
import com.jetbrains.cidr.cpp.ToolchainsBundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public class CPPToolchainsComboBox extends ComboBox<CPPToolchainsComboBox.ToolchainItem> implements Disposable {
  /**
   * Kept in a field so updateFromToolchainsPanel can have an open panel replay its pending changes
   * into the same handlers that bus messages use.
   */
  private final CPPToolchainsConfigurable.Listener myToolchainsConfigurableListener;
  private final MessageBusConnection myConnection;

  /**
   * Old-to-new name map that is non-null only while updateToolchains runs, so resetToolchains can
   * follow a renamed selection.
   */
  private Map<String, String> myToolchainRenames = null;
  /**
   * Index into myCurrentToolchainNames (not into the combo items) of the toolchain being renamed.
   * It is -1 outside renameToolchain.
   */
  private int myRenamedToolchainIndex = -1;
  /**
   * A mutable copy of the current names, so renameToolchain can set an element in place.
   */
  private List<String> myCurrentToolchainNames;

  public CPPToolchainsComboBox() {
    // Runs before the listener exists. An empty rename list means the selection, if any, is
    // matched by name only.
    updateToolchains(CPPToolchains.getInstance().getToolchains(), ContainerUtil.emptyList());
    setMinimumAndPreferredWidth(0);

    myToolchainsConfigurableListener = new CPPToolchainsConfigurable.Listener() {
      @Override
      public void toolchainsChanged(@NotNull List<CPPToolchains.Toolchain> newToolchains, @NotNull List<Pair<String, String>> renames) {
        updateToolchains(newToolchains, renames);
      }

      @Override
      public void toolchainRenamed(int index, @NotNull String originalName, @NotNull String newName) {
        renameToolchain(index, newName);
      }

      @Override
      public void toolchainsApplied() { }
    };

    // The connection is disconnected in dispose, so the combo box must be disposed or it stays
    // subscribed.
    myConnection = ApplicationManager.getApplication().getMessageBus().connect();
    myConnection.subscribe(CPPToolchainsConfigurable.TOPIC, myToolchainsConfigurableListener);
  }

  @Override
  public void dispose() {
    myConnection.disconnect();
  }

  @Nullable
  public String getToolchainName() {
    ToolchainItem item = (ToolchainItem)getSelectedItem();
    // Returns null both when nothing is selected and when the leading default entry is selected.
    return item == null ? null : item.name;
  }

  @TestOnly
  public void setToolchainName(@Nullable String name) {
    // A null name finds index 0, the default entry. An unknown name gives -1, which clears the
    // selection.
    setSelectedIndex(getToolchainsComboBoxNames().indexOf(name));
  }

  @TestOnly
  public @NotNull List<String> getToolchainsComboBoxNames() {
    List<String> items = new ArrayList<>();
    for (int i = 0; i < getItemCount(); i++) {
      items.add(getItemAt(i).name);
    }
    return items;
  }


  public void reset(@Nullable String toolchainName) {
    resetToolchains(toolchainName);

    // sync-up with opened toolchains panel, this one holds current toolchain changes
    // and possibly renames that aren't yet delivered to this combo box
    updateFromToolchainsPanel(getToolchainsPanel());
  }

  /**
   * Protected so subclasses can supply a different panel. By default it returns null when no
   * toolchains panel is open.
   */
  protected @Nullable CPPToolchainsPanel getToolchainsPanel() {
    return CPPToolchainsUIUtils.getToolchainsPanelIfOpen();
  }

  public void updateFromToolchainsPanel(@Nullable CPPToolchainsPanel toolchainsPanel) {
    if (toolchainsPanel != null) {
      toolchainsPanel.deliverCurrentToolchainChanges(myToolchainsConfigurableListener);
    }
  }

  public void update() {
    resetToolchains(getToolchainName());
  }

  /**
   * Renames are pairs of old and new names turned into a map. The finally block clears it even if
   * update throws, so later updates never apply stale renames.
   */
  protected void updateToolchains(List<CPPToolchains.Toolchain> newToolchains, List<Pair<String, String>> renames) {
    myToolchainRenames = ContainerUtil.map2Map(renames);
    try {
      myCurrentToolchainNames = new ArrayList<>(ContainerUtil.map(newToolchains, it -> it.getName()));
      update();
    }
    finally {
      myToolchainRenames = null;
    }
  }

  /**
   * For example, renaming index 1 from "B" to "C" changes the stored names to [A, C] and then
   * rebuilds the items with index 1 marked as renamed.
   */
  private void renameToolchain(int index, @NotNull String newName) {
    try {
      myRenamedToolchainIndex = index;
      myCurrentToolchainNames.set(index, newName);
      update();
    }
    finally {
      myRenamedToolchainIndex = -1;
    }
  }

  private void resetToolchains(@Nullable String allegedlySelectedToolchain) {
    // Prepending null puts the default entry at index 0, so each toolchain's combo index is its
    // list index plus one.
    final List<String> toolchainNames = ContainerUtil.prepend(myCurrentToolchainNames, (String)null);
    final List<ToolchainItem> items = ContainerUtil.map(toolchainNames, it -> new ToolchainItem(it));
    int selectedIndex;
    ToolchainItem selectedItem;

    final int currentSelectionIndex = getSelectedIndex();

    final int renamedToolchainIndex = myRenamedToolchainIndex;

    // If the renamed toolchain is the selected one, the selection moves to its new name by
    // position. For example, with items [null, A, B] and B selected (index 2), renaming list index
    // 1 to C selects item 2, now C.
    if (renamedToolchainIndex > -1 && renamedToolchainIndex == currentSelectionIndex - 1) {
      selectedIndex = renamedToolchainIndex + 1;
      selectedItem = items.get(selectedIndex);
    } else {
      String currentSelectedToolchain;

      if (myToolchainRenames != null
          && (currentSelectedToolchain = myToolchainRenames.get(allegedlySelectedToolchain)) != null) {
        allegedlySelectedToolchain = currentSelectedToolchain;
      }

      selectedIndex = toolchainNames.indexOf(allegedlySelectedToolchain);
      if (selectedIndex > -1) {
        if (renamedToolchainIndex > -1 && currentSelectionIndex > -1
            && currentSelectionIndex < toolchainNames.size()) {

          // There were possibly renames _after_ selected index;
          // Preserve selection for consistency.

          selectedIndex = currentSelectionIndex;
        }
        selectedItem = items.get(selectedIndex);
      } else {
        // An unknown name becomes a separate item that is not in the list, so the renderer below
        // marks it as not found.
        selectedItem = new ToolchainItem(allegedlySelectedToolchain);
      }
    }
    CPPToolchainsUIUtils.setComboBoxModelItems(this, selectedItem, items, name -> new ToolchainItem(name));

    // Null when there are no toolchains. The renderer then shows the null entry as an "empty"
    // error instead of a default label.
    final String firstToolchainName = ContainerUtil.getFirstItem(myCurrentToolchainNames);
    // Captured per rebuild so the renderer can flag any name that is no longer among the current
    // toolchains.
    final Set<String> toolchainNamesSet = new HashSet<>(toolchainNames);

    setRenderer(new ColoredListCellRenderer<>() {
      @Override
      protected void customizeCellRenderer(@NotNull JList<? extends ToolchainItem> list, ToolchainItem value,
                                           int index,
                                           boolean selected,
                                           boolean hasFocus) {
        String toolchainName = value.name;

        if (toolchainName == null) {
          if (firstToolchainName == null) {
            append(ToolchainsBundle.message("cpp.toolchains.empty"), SimpleTextAttributes.ERROR_ATTRIBUTES);
          }
          else {
            renderNoToolchainSelectedItem(this, firstToolchainName);
          }
        }
        else if (!toolchainNamesSet.contains(toolchainName)) {
          append(ToolchainsBundle.message("cpp.toolchains.combobox.toolchainNotFound", toolchainName), SimpleTextAttributes.ERROR_ATTRIBUTES);
        }
        else if (!isEnabled()) {
          // A disabled combo box draws names in the status-text style instead of the default
          // style.
          append(toolchainName, StatusText.DEFAULT_ATTRIBUTES);
        }
        else {
          append(toolchainName);
        }
      }
    });
  }

  /**
   * Renders the null entry as a default-toolchain label followed by the first toolchain's name.
   * When that name equals the default toolchain name (ignoring case), a different bundle message
   * is used.
   */
  protected void renderNoToolchainSelectedItem(@NotNull ColoredListCellRenderer<ToolchainItem> renderer,
                                               @NotNull @NlsSafe String firstToolchainName) {
    String defaultToolchainTitle =
      firstToolchainName.equalsIgnoreCase(CPPToolchains.Toolchain.getDefault())
      ? ToolchainsBundle.message("cpp.toolchains.use.default.whenItsCalledDefault")
      : ToolchainsBundle.message("cpp.toolchains.use.default");
    renderer.append(defaultToolchainTitle, SimpleTextAttributes.REGULAR_ATTRIBUTES);
    renderer.append("  ");
    renderer.append(firstToolchainName, StatusText.DEFAULT_ATTRIBUTES);
  }

  public static class ToolchainItem {
    private final @Nullable @NlsSafe String name;

    public ToolchainItem(@Nullable @NlsSafe String name) {
      this.name = name;
    }

    @Override
    public String toString() {
      // String concatenation turns the null default entry into "null" rather than throwing.
      return "" + name;
    }
  }
}
