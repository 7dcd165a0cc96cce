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
      // An undefined key throws here, already at get, while the platform's Registry hands back a
      // value and throws only when it is read.
      throw new MissingResourceException("Registry key " + k + " is not defined", Registry.class.getName(), k);
    });
  }

  public static boolean is(String key) {
    return get(key).asBoolean();
  }

  /** The value, or the default when no descriptor defines the key. */
  public static boolean is(String key, boolean defaultValue) {
    try {
      return is(key);
    }
    catch (MissingResourceException e) {
      return defaultValue;
    }
  }

  public static int intValue(String key) {
    return get(key).asInteger();
  }

  public static int intValue(String key, int defaultValue) {
    try {
      return intValue(key);
    }
    catch (MissingResourceException e) {
      return defaultValue;
    }
  }
}
