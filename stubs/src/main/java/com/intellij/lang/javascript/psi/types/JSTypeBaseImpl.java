// Stand-in for the JavaScript plug-in's base of types: text, equivalence and assignability.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSRecursiveTypeTransformer;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.util.ProcessingContext;

import java.util.List;

public abstract class JSTypeBaseImpl implements JSType {
  private final JSTypeSource source;

  protected JSTypeBaseImpl(JSTypeSource source) {
    this.source = source;
  }

  @Override
  public JSTypeSource getSource() {
    return source;
  }

  @Override
  public String getTypeText() {
    JSTypeTextBuilder builder = new JSTypeTextBuilder();
    buildTypeTextImpl(TypeTextFormat.PRESENTABLE, builder);
    return builder.toString();
  }

  protected abstract void buildTypeTextImpl(TypeTextFormat format, JSTypeTextBuilder builder);

  @Override
  public JSRecordType asRecordType() {
    return new JSRecordTypeImpl(source, List.of());
  }

  @Override
  public JSType transformTypeHierarchy(JSRecursiveTypeTransformer transformer) {
    // Only this type goes to the transformer; the plug-in also transforms the types nested within
    // it.
    return transformer.transform(this);
  }

  @Override
  public boolean isEquivalentTo(JSType type, ProcessingContext context) {
    return type != null && type.getClass() == getClass() && isEquivalentToWithSameClass(type, context, true);
  }

  protected boolean isEquivalentToWithSameClass(JSType type, ProcessingContext context, boolean allowResolve) {
    return getTypeText().equals(type.getTypeText());
  }

  @Override
  public boolean isDirectlyAssignableType(JSType type, ProcessingContext context) {
    return checkAlwaysAssignableType(type, context) || isEquivalentTo(type, context);
  }

  protected boolean checkAlwaysAssignableType(JSType type, ProcessingContext context) {
    return false;
  }

  protected int hashCodeImpl() {
    return getTypeText().hashCode();
  }

  @Override
  public int hashCode() {
    return hashCodeImpl();
  }

  @Override
  public String toString() {
    return getTypeText();
  }
}
