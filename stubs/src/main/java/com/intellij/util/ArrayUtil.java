// Stand-in for the IDE platform's ArrayUtil.
package com.intellij.util;

import java.util.Objects;

public final class ArrayUtil {
  @SafeVarargs
  public static <T> boolean contains(T o, T... array) {
    for (T t : array) {
      if (Objects.equals(o, t)) return true;
    }
    return false;
  }
}
