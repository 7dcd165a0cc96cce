// Stand-in for the IDE platform's KeyWithDefaultValue: a user data key that reads as its default when unset.
package com.intellij.openapi.util;

public final class KeyWithDefaultValue<T> extends Key<T> {
  private final T defaultValue;

  private KeyWithDefaultValue(String name, T defaultValue) {
    super(name);
    this.defaultValue = defaultValue;
  }

  public static <T> KeyWithDefaultValue<T> create(String name, T defaultValue) {
    return new KeyWithDefaultValue<>(name, defaultValue);
  }

  public T getDefaultValue() {
    return defaultValue;
  }
}
