// Stand-in for the IDE platform's ContainerUtil.
package com.intellij.util.containers;

import com.intellij.openapi.util.Pair;

import java.util.*;
import java.util.function.Function;

public final class ContainerUtil {
  @SafeVarargs
  public static <T, C extends Collection<? super T>> C addAllNotNull(C collection, T... elements) {
    for (T element : elements) {
      if (element != null) collection.add(element);
    }
    return collection;
  }

  public static <T> List<T> emptyList() {
    return Collections.emptyList();
  }

  /** The mapped elements in order; null elements and results are allowed. */
  public static <T, V> List<V> map(Collection<? extends T> collection, Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>(collection.size());
    for (T t : collection) result.add(mapping.apply(t));
    return result;
  }

  public static <K, V> Map<K, V> map2Map(Collection<? extends Pair<K, V>> pairs) {
    Map<K, V> result = new HashMap<>();
    for (Pair<K, V> pair : pairs) result.put(pair.first, pair.second);
    return result;
  }

  @SafeVarargs
  public static <T> List<T> prepend(List<? extends T> list, T... values) {
    List<T> result = new ArrayList<>(Arrays.asList(values));
    result.addAll(list);
    return result;
  }

  public static <T> T getFirstItem(List<T> items) {
    return items == null || items.isEmpty() ? null : items.get(0);
  }
}
