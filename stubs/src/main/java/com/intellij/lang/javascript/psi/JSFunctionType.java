// Stand-in for the JavaScript plug-in's JSFunctionType.
package com.intellij.lang.javascript.psi;

import java.util.List;

public interface JSFunctionType extends JSType {
  List<? extends JSParameterTypeDecorator> getParameters();

  JSType getReturnType();
}
