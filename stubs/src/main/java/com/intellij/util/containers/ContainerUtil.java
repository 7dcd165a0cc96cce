// Stand-in for the IDE platform's ContainerUtil.
package com.intellij.util.containers;

import java.util.Collection;

public final class ContainerUtil {
  @SafeVarargs
  public static <T, C extends Collection<? super T>> C addAllNotNull(C collection, T... elements) {
    for (T element : elements) {
      if (element != null) collection.add(element);
    }
    return collection;
  }
}
