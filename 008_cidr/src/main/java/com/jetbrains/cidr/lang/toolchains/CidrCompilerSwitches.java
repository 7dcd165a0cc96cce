package com.jetbrains.cidr.lang.toolchains;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/**
 * The switches of a compiler command, in order.
 */
public final class CidrCompilerSwitches {
  public enum Format { RAW }

  public static final CidrCompilerSwitches EMPTY = new CidrCompilerSwitches(List.of());

  private final List<String> switches;

  public CidrCompilerSwitches(List<String> switches) {
    this.switches = List.copyOf(switches);
  }

  public List<String> getList(Format format) {
    return switches;
  }

  /**
   * Keeps the switches the filter accepts. It sees each switch once, in order, with the one after it (null for
   * the last), so it may keep state from one call to the next.
   */
  public CidrCompilerSwitches filterOptions(BiFunction<String, String, Boolean> filter) {
    List<String> kept = new ArrayList<>();
    for (int i = 0; i < switches.size(); i++) {
      if (filter.apply(switches.get(i), i + 1 < switches.size() ? switches.get(i + 1) : null)) kept.add(switches.get(i));
    }
    return new CidrCompilerSwitches(kept);
  }
}
