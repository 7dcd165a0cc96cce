// Stand-in for the JavaScript plug-in's JSReferenceExpression.
package com.intellij.lang.javascript.psi;

public interface JSReferenceExpression extends JSExpression {
}
