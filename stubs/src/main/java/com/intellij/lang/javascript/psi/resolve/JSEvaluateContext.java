// Stand-in for the JavaScript plug-in's JSEvaluateContext: the state of one type evaluation.
package com.intellij.lang.javascript.psi.resolve;

public class JSEvaluateContext {
}
