// Stand-in for the IDE platform's ContainerUtil.
package com.intellij.util.containers;

import com.intellij.openapi.util.Pair;

import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;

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

  public static <T> List<T> filter(Collection<? extends T> collection, Predicate<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T t : collection) if (condition.test(t)) result.add(t);
    return result;
  }

  public static <T> T find(Iterable<? extends T> iterable, Predicate<? super T> condition) {
    for (T t : iterable) if (condition.test(t)) return t;
    return null;
  }

  public static <T> boolean exists(Iterable<? extends T> iterable, Predicate<? super T> condition) {
    return find(iterable, condition) != null;
  }

  public static <T> int indexOf(List<? extends T> list, Predicate<? super T> condition) {
    for (int i = 0; i < list.size(); i++) if (condition.test(list.get(i))) return i;
    return -1;
  }

  /** Removes every occurrence of the values; true when anything was removed. */
  @SafeVarargs
  public static <T> boolean removeAll(Collection<T> collection, T... values) {
    return collection.removeAll(Arrays.asList(values));
  }

  public static boolean isEmpty(Collection<?> collection) {
    return collection == null || collection.isEmpty();
  }

  public static <T, K, V> Map<K, V> map2Map(Collection<? extends T> collection, Function<? super T, ? extends Pair<? extends K, ? extends V>> mapper) {
    Map<K, V> result = new HashMap<>();
    for (T t : collection) {
      Pair<? extends K, ? extends V> pair = mapper.apply(t);
      result.put(pair.first, pair.second);
    }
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
