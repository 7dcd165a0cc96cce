// Stand-in for the JavaScript plug-in's JSResolveUtil.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

public class JSResolveUtil {
  public static boolean isAssignableJSType(JSType expected, JSType actual, ProcessingContext context) {
    return actual != null && expected.isDirectlyAssignableType(actual, context);
  }
}
