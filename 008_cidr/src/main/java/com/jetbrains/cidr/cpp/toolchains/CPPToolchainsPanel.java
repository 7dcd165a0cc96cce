/*
 * Edits copies of the saved toolchains in a Swing list with a name field and a CMake status line,
 * so the saved toolchains change only on apply. load copies each saved toolchain and records its
 * saved name by identity. renames compares those recorded names with the current ones, and apply
 * validates, stores fresh copies, resets the recorded names and publishes on the application
 * message bus. Adding, removing and resetting publish toolchainsChanged, and typing in the name
 * field publishes toolchainRenamed. The constructor registers the panel as the open one and ties
 * its disposal to the configurable.
 */
package com.jetbrains.cidr.cpp.toolchains;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Pair;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.cidr.cpp.ToolchainsBundle;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The editor of the toolchains on the settings page: edited copies of the toolchains that can be added, renamed and
 * removed, and the state of the selected one's CMake. Edits are published on {@link CPPToolchainsConfigurable#TOPIC}.
 * While the page is open, {@link CPPToolchainsUIUtils#getToolchainsPanelIfOpen()} returns this panel.
 */
public class CPPToolchainsPanel extends JPanel implements Disposable {
  private final DefaultListModel<CPPToolchains.Toolchain> myModel = new DefaultListModel<>();
  private final JList<CPPToolchains.Toolchain> myList = new JList<>(myModel);
  private final JTextField myName = new JTextField();
  private final JLabel myStatus = new JLabel(" ");
  /** The saved name of each copy made from a saved toolchain, so that renames can be told. */
  private final Map<CPPToolchains.Toolchain, String> myOriginalNames = new IdentityHashMap<>();
  /**
   * Once added, this listener sees every window event in the application, but only an activation
   * while this panel is showing triggers a CMake recheck.
   */
  private final AWTEventListener myRecheck = e -> {
    if (e.getID() == WindowEvent.WINDOW_ACTIVATED && isShowing()) recheck();
  };
  /**
   * Set while showSelection writes the name field, so nameEdited can tell that text change from
   * the user's typing and does not rename the toolchain.
   */
  private boolean myShowingSelection;

  public CPPToolchainsPanel(@NotNull CPPToolchainsConfigurable parent, int preselectedIndex, boolean isInProjectWizard) {
    super(new BorderLayout(8, 8));
    JButton add = new JButton(ToolchainsBundle.message("cpp.toolchains.add"));
    add.addActionListener(e -> addToolchain());
    JButton remove = new JButton(ToolchainsBundle.message("cpp.toolchains.remove"));
    remove.addActionListener(e -> removeToolchain());
    JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
    toolbar.add(add);
    toolbar.add(remove);
    // In the project wizard the add and remove buttons are hidden, so toolchains can only be
    // selected and renamed there.
    toolbar.setVisible(!isInProjectWizard);
    JPanel editor = new JPanel(new BorderLayout(8, 8));
    editor.add(new JLabel(ToolchainsBundle.message("cpp.toolchains.name")), BorderLayout.WEST);
    editor.add(myName);
    editor.add(myStatus, BorderLayout.SOUTH);
    add(toolbar, BorderLayout.NORTH);
    add(new JScrollPane(myList));
    add(editor, BorderLayout.SOUTH);

    // Each change of selection refills the name field and rechecks CMake.
    myList.addListSelectionListener(e -> showSelection());
    myName.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) { nameEdited(); }

      @Override
      public void removeUpdate(DocumentEvent e) { nameEdited(); }

      // Attribute changes leave the text as it was, so they rename nothing.
      @Override
      public void changedUpdate(DocumentEvent e) { }
    });
    load(CPPToolchains.getInstance());
    // This runs after load so the index refers to the copies; JList ignores an index past the end,
    // which leaves nothing selected.
    myList.setSelectedIndex(preselectedIndex);
    // The panel is published as the open one during construction; dispose clears it again only if
    // no later panel has taken its place.
    CPPToolchainsUIUtils.ourOpenPanel = this;
    // When the configurable is disposed, dispose runs here and removes the window listener.
    Disposer.register(parent, this);
  }

  /** Checks the selected toolchain again whenever a window of the application is activated. */
  public void autoRecheckWithApplication() {
    // The listener stays installed for the whole application until dispose removes it.
    Toolkit.getDefaultToolkit().addAWTEventListener(myRecheck, AWTEvent.WINDOW_EVENT_MASK);
  }

  @Override
  public void dispose() {
    Toolkit.getDefaultToolkit().removeAWTEventListener(myRecheck);
    // The identity check keeps the disposal of an older panel from clearing a newer one that
    // replaced it.
    if (CPPToolchainsUIUtils.ourOpenPanel == this) CPPToolchainsUIUtils.ourOpenPanel = null;
  }

  public boolean isModified(@NotNull CPPToolchains toolchains) {
    // Compares the copies with the saved list element by element through Toolchain.equals, so
    // order matters and a rename or a changed path counts as a modification, while the copies
    // being separate objects does not.
    return !toolchains().equals(toolchains.getToolchains());
  }

  /**
   * Saves copies of the edited toolchains and publishes them with the renames since the last save.
   * Unless validation is skipped, every name must be set and unique.
   */
  public void apply(@NotNull CPPToolchains toolchains, boolean skipValidation) throws ConfigurationException {
    List<CPPToolchains.Toolchain> list = toolchains();
    Set<String> names = new HashSet<>();
    // When validation is skipped the loop runs over an empty list, so blank and duplicate names
    // are saved as they are.
    for (CPPToolchains.Toolchain toolchain : skipValidation ? List.<CPPToolchains.Toolchain>of() : list) {
      if (toolchain.getName().isBlank()) throw new ConfigurationException(ToolchainsBundle.message("cpp.toolchains.error.noName"));
      // Names are compared exactly, so "GCC" and "GCC " both pass; a second "GCC" fails with an
      // error naming it, and a blank name is caught by the check above.
      if (!names.add(toolchain.getName())) {
        throw new ConfigurationException(ToolchainsBundle.message("cpp.toolchains.error.duplicateName", toolchain.getName()));
      }
    }
    // Renames have to be collected before the recorded names are reset below; taken afterwards,
    // every name would match its record and no rename would be reported.
    List<Pair<String, String>> renames = renames();
    // Fresh copies are stored, so later edits in the panel reach the saved toolchains only on the
    // next apply, and isModified compares equal right after this.
    toolchains.setToolchains(ContainerUtil.map(list, CPPToolchains.Toolchain::copy));
    // Every copy now counts as saved under its current name, including those added since load,
    // which had no recorded name and so were never reported as renames.
    list.forEach(toolchain -> myOriginalNames.put(toolchain, toolchain.getName()));
    CPPToolchainsConfigurable.Listener publisher = publisher();
    // Listeners receive the panel's own copies, not the saved ones, and toolchainsApplied follows
    // toolchainsChanged.
    publisher.toolchainsChanged(list, renames);
    publisher.toolchainsApplied();
  }

  /** Drops the edits, keeping the selected position. */
  public void reset(@NotNull CPPToolchains toolchains) {
    int index = myList.getSelectedIndex();
    // load drops added toolchains and name edits and rebuilds the copies from the saved list.
    load(toolchains);
    // If the reloaded list is shorter the old index may be past the end, and then nothing stays
    // selected.
    myList.setSelectedIndex(index);
    changed();
  }

  /** Selects the first toolchain with this name; a null or unknown name changes nothing. */
  public void selectToolchain(@Nullable String name) {
    for (int i = 0; i < myModel.size(); i++) {
      if (myModel.get(i).getName().equals(name)) {
        myList.setSelectedIndex(i);
        return;
      }
    }
  }

  public void deliverCurrentToolchainChanges(@NotNull CPPToolchainsConfigurable.Listener listener) {
    // Hands the current unsaved state straight to this one listener instead of publishing it on
    // the message bus.
    listener.toolchainsChanged(toolchains(), renames());
  }

  private void load(CPPToolchains toolchains) {
    myModel.clear();
    myOriginalNames.clear();
    for (CPPToolchains.Toolchain toolchain : toolchains.getToolchains()) {
      CPPToolchains.Toolchain copy = toolchain.copy();
      // Keyed by identity because a toolchain's equals and hashCode change whenever its name
      // changes, which would lose entries in a map keyed by equality.
      myOriginalNames.put(copy, toolchain.getName());
      myModel.addElement(copy);
    }
  }

  private List<CPPToolchains.Toolchain> toolchains() {
    // Returns a new list in model order, so a caller can keep it while the model changes.
    return Collections.list(myModel.elements());
  }

  private List<Pair<String, String>> renames() {
    List<Pair<String, String>> renames = new ArrayList<>();
    for (CPPToolchains.Toolchain toolchain : toolchains()) {
      String original = myOriginalNames.get(toolchain);
      // Toolchains added in the panel have no recorded name and are skipped; renaming A to B and
      // back to A yields no pair.
      if (original != null && !original.equals(toolchain.getName())) renames.add(Pair.create(original, toolchain.getName()));
    }
    return renames;
  }

  private static CPPToolchainsConfigurable.Listener publisher() {
    // syncPublisher delivers to every subscriber on the calling thread before it returns.
    return ApplicationManager.getApplication().getMessageBus().syncPublisher(CPPToolchainsConfigurable.TOPIC);
  }

  private void changed() {
    publisher().toolchainsChanged(toolchains(), renames());
  }

  private void addToolchain() {
    String base = ToolchainsBundle.message("cpp.toolchains.newName");
    String name = base;
    // Picks the first free name: if the base name and "base 2" are both taken the new toolchain
    // gets "base 3", since numbering starts at 2.
    for (int i = 2; ContainerUtil.map(toolchains(), CPPToolchains.Toolchain::getName).contains(name); i++) name = base + " " + i;
    myModel.addElement(new CPPToolchains.Toolchain(name));
    // Selecting the new toolchain fills the name field through showSelection and rechecks CMake.
    myList.setSelectedIndex(myModel.size() - 1);
    changed();
  }

  private void removeToolchain() {
    int index = myList.getSelectedIndex();
    // With nothing selected nothing is removed and nothing is published.
    if (index < 0) return;
    myModel.remove(index);
    // Selects the same position, or the new last item when the last one was removed; once the list
    // is empty nothing is selected.
    myList.setSelectedIndex(Math.min(index, myModel.size() - 1));
    changed();
  }

  private void showSelection() {
    CPPToolchains.Toolchain toolchain = myList.getSelectedValue();
    myShowingSelection = true;
    myName.setText(toolchain == null ? "" : toolchain.getName());
    myShowingSelection = false;
    // With no selection the field is emptied and disabled, so typing cannot rename anything.
    myName.setEnabled(toolchain != null);
    recheck();
  }

  private void nameEdited() {
    int index = myList.getSelectedIndex();
    // Skips text written by showSelection and any edit made while nothing is selected.
    if (myShowingSelection || index < 0) return;
    CPPToolchains.Toolchain toolchain = myModel.get(index);
    String oldName = toolchain.getName();
    // Renames the copy in place on every keystroke, while its saved name stays recorded in
    // myOriginalNames until apply.
    toolchain.setName(myName.getText());
    // The list paints each entry through toString, which returns the name, so it is repainted to
    // show the new one.
    myList.repaint();
    // Publishes on every keystroke with the old and new text, so typing "2" after "GCC" sends GCC
    // and GCC2.
    publisher().toolchainRenamed(index, oldName, toolchain.getName());
  }

  /** Shows the selected toolchain's CMake version, or why it cannot be used. */
  private void recheck() {
    CPPToolchains.Toolchain toolchain = myList.getSelectedValue();
    // Builds a temporary environment from the edited copy, so an unsaved custom CMake path is the
    // one that gets checked.
    myStatus.setText(toolchain == null ? " " : cmakeStatus(new CPPEnvironment(toolchain).getCMake()));
  }

  private static String cmakeStatus(@Nullable CMakeExecutableTool cmake) {
    if (cmake == null) return ToolchainsBundle.message("cpp.toolchains.cmake.notFound");
    try {
      String version = cmake.readVersion();
      if (version == null) return ToolchainsBundle.message("cpp.toolchains.cmake.noVersion");
      // A non-null result from checkVersion is shown as the status text itself.
      String problem = CMakeExecutableTool.checkVersion(version);
      return problem != null ? problem : ToolchainsBundle.message("cpp.toolchains.cmake.version", version);
    }
    catch (ExecutionException e) {
      // When running CMake fails, the status shows the exception's own message.
      return e.getMessage();
    }
  }
}
