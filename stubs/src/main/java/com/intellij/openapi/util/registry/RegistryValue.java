// Stand-in for the IDE platform's RegistryValue.
package com.intellij.openapi.util.registry;

public final class RegistryValue {
  private volatile String value;

  RegistryValue(String value) {
    this.value = value;
  }

  public boolean asBoolean() {
    return Boolean.parseBoolean(value);
  }

  public int asInteger() {
    return Integer.parseInt(value);
  }

  /**
   * This stub notifies no listeners of the change, unlike the platform's value.
   */
  public void setValue(boolean value) {
    this.value = String.valueOf(value);
  }
}
