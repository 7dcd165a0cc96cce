// Stand-in for the JavaScript plug-in's JSParameterTypeDecorator: a parameter of a function type.
package com.intellij.lang.javascript.psi;

public interface JSParameterTypeDecorator {
  String getName();

  JSType getType();
}
