package com.jetbrains.cidr;

import java.util.List;

/**
 * The macros that tell code it is read by the IDE, and the version they are defined to.
 */
public final class PredefinedVariables {
  public static List<String> getIDEVariables() {
    return List.of("CLION_IDE");
  }

  public static int getVersionNumber() {
    return 1;
  }
}
