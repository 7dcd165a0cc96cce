// Stand-in for the JavaScript plug-in's JSIntType.
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.types.JSPrimitiveTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public class JSIntType extends JSPrimitiveTypeImpl {
  public JSIntType(boolean primitive, JSTypeSource source, JSTypeContext context) {
    super("int", source);
  }
}
