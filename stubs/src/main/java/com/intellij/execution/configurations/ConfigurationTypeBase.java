// Stand-in for the IDE platform's ConfigurationTypeBase: a configuration type with its id, name and a lazy icon.
package com.intellij.execution.configurations;

import com.intellij.openapi.util.NotNullLazyValue;

import javax.swing.Icon;

public abstract class ConfigurationTypeBase implements ConfigurationType {
  private final String id;
  private final String displayName;
  private final NotNullLazyValue<Icon> icon;

  protected ConfigurationTypeBase(String id, String displayName, String description, NotNullLazyValue<Icon> icon) {
    this.id = id;
    this.displayName = displayName;
    this.icon = icon;
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  @Override
  public Icon getIcon() {
    return icon.getValue();
  }

  @Override
  public String getId() {
    return id;
  }
}
