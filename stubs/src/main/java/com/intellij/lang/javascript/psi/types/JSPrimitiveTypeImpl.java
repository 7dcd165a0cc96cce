// Stand-in for the JavaScript plug-in's primitive types, named by their type text.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSTypeTextBuilder;

public class JSPrimitiveTypeImpl extends JSTypeBaseImpl {
  private final String name;

  public JSPrimitiveTypeImpl(String name, JSTypeSource source) {
    super(source);
    this.name = name;
  }

  @Override
  protected void buildTypeTextImpl(TypeTextFormat format, JSTypeTextBuilder builder) {
    builder.append(name);
  }
}
