// Stand-in for the IDE platform's Configurable: a settings page.
package com.intellij.openapi.options;

import javax.swing.JComponent;

public interface Configurable {
  String getDisplayName();

  JComponent createComponent();

  default String getHelpTopic() {
    return null;
  }

  default boolean isModified() {
    return false;
  }

  default void apply() throws ConfigurationException {
  }

  default void reset() {
  }

  default void disposeUIResources() {
  }

  /** Marks a page that scrolls by itself. */
  interface NoScroll {
  }
}
