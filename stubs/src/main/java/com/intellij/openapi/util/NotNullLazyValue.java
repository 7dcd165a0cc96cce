// Stand-in for the IDE platform's NotNullLazyValue: a value computed on first use.
package com.intellij.openapi.util;

import java.util.function.Supplier;

public final class NotNullLazyValue<T> extends NullableLazyValue<T> {
  private NotNullLazyValue(Supplier<? extends T> supplier) {
    super(supplier);
  }

  public static <T> NotNullLazyValue<T> createValue(Supplier<? extends T> supplier) {
    return new NotNullLazyValue<>(supplier);
  }
}
