// Stand-in for the IDE platform's NullableLazyValue: a value computed once on first use; a failed computation is retried.
package com.intellij.openapi.util;

import java.util.function.Supplier;

public class NullableLazyValue<T> {
  private Supplier<? extends T> supplier;
  private T value;

  NullableLazyValue(Supplier<? extends T> supplier) {
    this.supplier = supplier;
  }

  public static <T> NullableLazyValue<T> atomicLazyNullable(Supplier<? extends T> supplier) {
    return new NullableLazyValue<>(supplier);
  }

  public synchronized T getValue() {
    if (supplier != null) {
      value = supplier.get();
      supplier = null;
    }
    return value;
  }
}
