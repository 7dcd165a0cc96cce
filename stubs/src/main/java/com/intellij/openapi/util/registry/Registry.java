// Stand-in for the IDE platform's Registry: keys and defaults come from the descriptors' registryKey entries.
package com.intellij.openapi.util.registry;

import com.intellij.openapi.application.ApplicationManager;
import org.w3c.dom.Element;

import java.util.Map;
import java.util.MissingResourceException;
import java.util.concurrent.ConcurrentHashMap;

public final class Registry {
  private static final Map<String, RegistryValue> values = new ConcurrentHashMap<>();

  public static RegistryValue get(String key) {
    return values.computeIfAbsent(key, k -> {
      for (Element e : ApplicationManager.getApplication().getExtensionElements("com.intellij.registryKey")) {
        if (e.getAttribute("key").equals(k)) return new RegistryValue(e.getAttribute("defaultValue"));
      }
      throw new MissingResourceException("Registry key " + k + " is not defined", Registry.class.getName(), k);
    });
  }
}
