// Stand-in for the JavaScript plug-in's TypeScriptUtil.
package com.intellij.lang.javascript.ecmascript6;

import java.util.List;

public class TypeScriptUtil {
  public static final List<String> JAVASCRIPT_EXTENSIONS = List.of(".js", ".mjs", ".cjs", ".jsx");
}
