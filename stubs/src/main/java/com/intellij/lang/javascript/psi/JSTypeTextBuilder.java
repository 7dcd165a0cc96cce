// Stand-in for the JavaScript plug-in's JSTypeTextBuilder.
package com.intellij.lang.javascript.psi;

public class JSTypeTextBuilder {
  private final StringBuilder text = new StringBuilder();

  public JSTypeTextBuilder append(String s) {
    text.append(s);
    return this;
  }

  @Override
  public String toString() {
    return text.toString();
  }
}
