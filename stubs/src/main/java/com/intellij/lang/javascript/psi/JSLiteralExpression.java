// Stand-in for the JavaScript plug-in's JSLiteralExpression.
package com.intellij.lang.javascript.psi;

public interface JSLiteralExpression extends JSExpression {
  /** The value of a string literal without its quotes; null for other literals. */
  String getStringValue();
}
