// Stand-in for the JavaScript plug-in's JSFunctionTypeImpl.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;

import java.util.List;
import java.util.stream.Collectors;

public class JSFunctionTypeImpl extends JSTypeBaseImpl implements JSFunctionType {
  private final List<? extends JSParameterTypeDecorator> parameters;
  private final JSType returnType;

  public JSFunctionTypeImpl(JSTypeSource source, List<? extends JSParameterTypeDecorator> parameters, JSType returnType) {
    super(source);
    this.parameters = parameters;
    this.returnType = returnType;
  }

  @Override
  public List<? extends JSParameterTypeDecorator> getParameters() {
    return parameters;
  }

  @Override
  public JSType getReturnType() {
    return returnType;
  }

  @Override
  protected void buildTypeTextImpl(TypeTextFormat format, JSTypeTextBuilder builder) {
    builder.append("(" + parameters.stream().map(p -> p.getName() + (p.getType() == null ? "" : ": " + p.getType().getTypeText()))
      .collect(Collectors.joining(", ")) + ") => " + (getReturnType() == null ? "void" : getReturnType().getTypeText()));
  }
}
