// Stand-in for the IDE platform's NotNullLazyValue: a value computed on first use.
package com.intellij.openapi.util;

import java.util.function.Supplier;

public final class NotNullLazyValue<T> {
  private Supplier<? extends T> supplier;
  private T value;

  private NotNullLazyValue(Supplier<? extends T> supplier) {
    this.supplier = supplier;
  }

  public static <T> NotNullLazyValue<T> createValue(Supplier<? extends T> supplier) {
    return new NotNullLazyValue<>(supplier);
  }

  public synchronized T getValue() {
    if (supplier != null) {
      value = supplier.get();
      supplier = null;
    }
    return value;
  }
}
