// Stand-in for the JavaScript plug-in's JSBooleanLiteralTypeImpl.
package com.intellij.lang.javascript.psi.types;

public class JSBooleanLiteralTypeImpl extends JSPrimitiveTypeImpl {
  public JSBooleanLiteralTypeImpl(boolean value, boolean primitive, JSTypeSource source) {
    super(String.valueOf(value), source);
  }
}
