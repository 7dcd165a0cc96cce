// Stand-in for the JavaScript plug-in's JSEvaluableElement: an element that works out its own type.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSTypeProcessor;

public interface JSEvaluableElement {
  boolean evaluate(JSEvaluateContext evaluateContext, JSTypeProcessor typeProcessor);
}
