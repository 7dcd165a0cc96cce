// Stand-in for the JavaScript plug-in's JSTypeContext.
package com.intellij.lang.javascript.psi.types;

public enum JSTypeContext { INSTANCE }
