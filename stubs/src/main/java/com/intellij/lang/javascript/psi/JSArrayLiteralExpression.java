// Stand-in for the JavaScript plug-in's JSArrayLiteralExpression.
package com.intellij.lang.javascript.psi;

import java.util.Arrays;
import java.util.stream.Stream;

public interface JSArrayLiteralExpression extends JSExpression {
  JSExpression[] getExpressions();

  default Stream<JSExpression> getExpressionStream() {
    return Arrays.stream(getExpressions());
  }
}
