// Stand-in for the IDE platform's UserDataHolderBase.
package com.intellij.openapi.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserDataHolderBase implements UserDataHolderEx {
  private final Map<Key<?>, Object> userData = new ConcurrentHashMap<>();

  @SuppressWarnings("unchecked")
  public <T> T getUserData(Key<T> key) {
    if (key instanceof KeyWithDefaultValue<T> withDefault) {
      return (T)userData.computeIfAbsent(key, k -> withDefault.getDefaultValue());
    }
    return (T)userData.get(key);
  }

  public <T> void putUserData(Key<T> key, T value) {
    if (value == null) userData.remove(key); else userData.put(key, value);
  }

  /**
   * Null values throw here, unlike the platform's holder, where null means absent.
   */
  @Override
  public <T> boolean replace(Key<T> key, T oldValue, T newValue) {
    return userData.replace(key, oldValue, newValue);
  }
}
