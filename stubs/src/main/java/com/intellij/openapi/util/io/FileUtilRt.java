// Stand-in for the IDE platform's FileUtilRt.
package com.intellij.openapi.util.io;

import java.util.ArrayList;
import java.util.List;

public class FileUtilRt {
  /** The non-empty parts of a path. */
  public static List<String> splitPath(String path, char separator) {
    List<String> result = new ArrayList<>();
    for (String part : path.split(java.util.regex.Pattern.quote(String.valueOf(separator)))) {
      if (!part.isEmpty()) result.add(part);
    }
    return result;
  }
}
