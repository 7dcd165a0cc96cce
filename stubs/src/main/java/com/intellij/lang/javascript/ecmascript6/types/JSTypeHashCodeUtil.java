// Stand-in for the JavaScript plug-in's JSTypeHashCodeUtil.
package com.intellij.lang.javascript.ecmascript6.types;

import com.intellij.lang.javascript.psi.JSType;

public class JSTypeHashCodeUtil {
  public static int getHashCodeSafe(JSType type) {
    return type == null ? 0 : type.hashCode();
  }
}
