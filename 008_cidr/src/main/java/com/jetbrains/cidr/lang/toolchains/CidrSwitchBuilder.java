/*
 * Collects command arguments in one mutable list through chained calls that return this builder.
 * addAll takes a CidrCompilerSwitches in its RAW form.
 */
package com.jetbrains.cidr.lang.toolchains;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collects the arguments of a compiler command in order.
 */
public class CidrSwitchBuilder {
  private final List<String> args = new ArrayList<>();

  public CidrSwitchBuilder addSingleRaw(String arg) {
    args.add(arg);
    return this;
  }

  public CidrSwitchBuilder addAll(CidrCompilerSwitches switches) {
    return addAllRaw(switches.getList(CidrCompilerSwitches.Format.RAW));
  }

  public CidrSwitchBuilder addAllRaw(Collection<String> raw) {
    args.addAll(raw);
    return this;
  }

  public List<String> getArgs() {
    // Hands out the builder's own list, so later adds show up in it too.
    return args;
  }
}
