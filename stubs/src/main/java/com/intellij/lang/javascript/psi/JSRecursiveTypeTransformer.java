// Stand-in for the JavaScript plug-in's JSRecursiveTypeTransformer.
package com.intellij.lang.javascript.psi;

public interface JSRecursiveTypeTransformer {
  JSType transform(JSType type);
}
