// Stand-in for the JavaScript plug-in's JSParameterTypeDecoratorImpl.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSType;

public class JSParameterTypeDecoratorImpl implements JSParameterTypeDecorator {
  private final String name;
  private final JSType type;

  /**
   * Drops the optional, rest and inferred flags; the plug-in keeps them.
   */
  public JSParameterTypeDecoratorImpl(String name, JSType type, boolean optional, boolean rest, boolean inferred) {
    this.name = name;
    this.type = type;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public JSType getType() {
    return type;
  }
}
