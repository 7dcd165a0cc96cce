/*
 * A settings page for C++ toolchains. It creates its CPPToolchainsPanel on the first
 * createComponent call and hands isModified, apply and reset to that panel against the
 * CPPToolchains instance. Creating the panel also sets an application-level flag that initial
 * configuration has happened. Before the panel exists, a requested selection is stored as an index
 * that the panel takes at construction. Afterwards, the request goes straight to the panel. The
 * nested Listener and TOPIC define the message-bus contract that toolchain combo boxes subscribe
 * to.
 */
package com.jetbrains.cidr.cpp.toolchains;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Pair;
import com.intellij.util.messages.Topic;
import com.jetbrains.cidr.cpp.ToolchainsBundle;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CPPToolchainsConfigurable implements SearchableConfigurable, Configurable.NoScroll, Disposable {

  public static final Topic<Listener> TOPIC = Topic.create("Toolchain editor topic", Listener.class);

  /**
   * Property key in PropertiesComponent. hadInitialConfiguration reads it as false until
   * markHadInitialConfiguration has run once.
   */
  private static final String HAD_INITIAL_CONFIG = "clion.initialConfigPerformed";

  public interface Listener {
    /**
     * Renames are (old name, new name) pairs. Receivers such as CPPToolchainsComboBox use them to
     * follow a selected toolchain across renames.
     */
    void toolchainsChanged(@NotNull List<CPPToolchains.Toolchain> newToolchains, @NotNull List<Pair<String, String>> renames);

    /**
     * The index is a position in the toolchain list, not in any combo box that prepends a default
     * entry.
     */
    void toolchainRenamed(int index, @NotNull String originalName, @NotNull String newName);

    void toolchainsApplied() throws ConfigurationException;
  }

  @NonNls public static final String ID = "CPPToolchains";

  private CPPToolchainsPanel myPanel;

  /**
   * Defaults to 0, so without a preselection the panel starts on the first toolchain.
   */
  private int myPreselectedToolchain;
  private final boolean myIsInProjectWizard;

  public CPPToolchainsConfigurable() {
    this(false);
  }

  public CPPToolchainsConfigurable(boolean isInProjectWizard) {
    myIsInProjectWizard = isInProjectWizard;
  }

  @Override
  public @NotNull String getId() {
    return ID;
  }

  @Override
  public @Nls String getDisplayName() {
    return getName();
  }

  @Override
  public @Nullable String getHelpTopic() {
    return "reference.settings.cl.toolchains";
  }

  @Override
  public @Nullable JComponent createComponent() {
    // The panel is built only once per UI lifetime. disposeUIResources clears it so the next call
    // builds a fresh panel.
    if (myPanel == null) {
      myPanel = new CPPToolchainsPanel(this, myPreselectedToolchain, myIsInProjectWizard);
      myPanel.autoRecheckWithApplication();

      markHadInitialConfiguration();
    }
    return myPanel;
  }

  public static void markHadInitialConfiguration() {
    PropertiesComponent.getInstance().setValue(HAD_INITIAL_CONFIG, true);
  }

  public static boolean hadInitialConfiguration() {
    return PropertiesComponent.getInstance().getBoolean(HAD_INITIAL_CONFIG);
  }

  public @Nullable CPPToolchainsPanel getPanelIfInitialized() {
    return myPanel;
  }

  @Override
  public boolean isModified() {
    // Like apply, this uses myPanel directly and so needs createComponent to have run first.
    return myPanel.isModified(CPPToolchains.getInstance());
  }

  @Override
  public void apply() throws ConfigurationException {
    myPanel.apply(CPPToolchains.getInstance(), false);
  }

  @Override
  public void reset() {
    if (myPanel != null) {
      myPanel.reset(CPPToolchains.getInstance());
    }
  }

  @Override
  public void disposeUIResources() {
    // Disposes this configurable and its Disposer children, then drops the panel so a later
    // createComponent creates a new one.
    Disposer.dispose(this);
    myPanel = null;
  }

  @Override
  public void dispose() { }

  public void setPreselectedToolchain(int index) {
    myPreselectedToolchain = index;
  }

  private void setPreselectedToolchainName(@Nullable String name) {
    // Scans for the first toolchain with exactly this name. A null or unmatched name leaves the
    // earlier preselected index as it was.
    if (name == null) return;
    final List<CPPToolchains.Toolchain> toolchains = CPPToolchains.getInstance().getToolchains();
    for (int i = 0; i < toolchains.size(); i++) {
      if (toolchains.get(i).getName().equals(name)) {
        myPreselectedToolchain = i;
        return;
      }
    }
  }

  /**
   * With the panel open, selects by name right away. Otherwise the name is turned into an index
   * for when the panel is created.
   */
  public void setSelectedToolchain(@Nullable String name) {
    if (myPanel != null) {
      myPanel.selectToolchain(name);
    }
    else {
      setPreselectedToolchainName(name);
    }
  }

  public static @NlsContexts.ConfigurableName String getName() {
    return ToolchainsBundle.message("cpp.toolchains");
  }

}
