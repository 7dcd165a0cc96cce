// Stand-in for the IDE platform's PropertiesComponent: application-wide named values, kept in memory.
package com.intellij.ide.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One static instance here, where the platform gets it as an application service.
 */
public final class PropertiesComponent {
  private static final PropertiesComponent instance = new PropertiesComponent();
  private final Map<String, String> values = new ConcurrentHashMap<>();

  public static PropertiesComponent getInstance() {
    return instance;
  }

  public void setValue(String name, boolean value) {
    values.put(name, String.valueOf(value));
  }

  public boolean getBoolean(String name) {
    return Boolean.parseBoolean(values.get(name));
  }
}
