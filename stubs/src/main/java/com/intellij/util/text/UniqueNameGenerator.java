// Stand-in for the IDE platform's UniqueNameGenerator.
package com.intellij.util.text;

import java.util.HashSet;
import java.util.Set;

public class UniqueNameGenerator {
  private final Set<String> names = new HashSet<>();

  /** The name itself the first time, then the name with the first free number. */
  public String generateUniqueName(String name) {
    String result = name;
    for (int i = 1; !names.add(result); i++) result = name + i;
    return result;
  }
}
