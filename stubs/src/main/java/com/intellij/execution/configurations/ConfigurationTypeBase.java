// Stand-in for the IDE platform's ConfigurationTypeBase: a configuration type with its factories and a lazy icon.
package com.intellij.execution.configurations;

import com.intellij.openapi.util.NotNullLazyValue;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;

public abstract class ConfigurationTypeBase implements ConfigurationType {
  private final String id;
  private final String displayName;
  private final NotNullLazyValue<Icon> icon;
  private final List<ConfigurationFactory> factories = new ArrayList<>();

  protected ConfigurationTypeBase(String id, String displayName, String description, NotNullLazyValue<Icon> icon) {
    this.id = id;
    this.displayName = displayName;
    this.icon = icon;
  }

  protected void addFactory(ConfigurationFactory factory) {
    factories.add(factory);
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

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    return factories.toArray(new ConfigurationFactory[0]);
  }
}
