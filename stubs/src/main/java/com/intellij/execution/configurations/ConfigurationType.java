// Stand-in for the IDE platform's ConfigurationType: a kind of run configuration, registered at an extension point.
package com.intellij.execution.configurations;

import com.intellij.openapi.extensions.ExtensionPointName;

import javax.swing.Icon;

public interface ConfigurationType {
  ExtensionPointName<ConfigurationType> CONFIGURATION_TYPE_EP = new ExtensionPointName<>("com.intellij.configurationType");

  String getDisplayName();

  Icon getIcon();

  String getId();

  default String getHelpTopic() {
    return null;
  }
}
