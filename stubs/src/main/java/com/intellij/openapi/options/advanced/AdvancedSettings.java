// Stand-in for the IDE platform's AdvancedSettings: the platform's own settings that the parts change.
package com.intellij.openapi.options.advanced;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdvancedSettings {
  private static final Map<String, Object> values = new ConcurrentHashMap<>();

  public static void setInt(String id, int value) {
    values.put(id, value);
  }
}
