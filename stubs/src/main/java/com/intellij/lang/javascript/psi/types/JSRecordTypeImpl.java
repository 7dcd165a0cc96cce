// Stand-in for the JavaScript plug-in's JSRecordTypeImpl.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.util.ProcessingContext;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class JSRecordTypeImpl extends JSTypeBaseImpl implements JSRecordType {
  protected final List<TypeMember> myAllTypeMembers;

  @SuppressWarnings("unchecked")
  public JSRecordTypeImpl(JSTypeSource source, List<? extends TypeMember> typeMembers) {
    super(source);
    myAllTypeMembers = (List<TypeMember>)typeMembers;
  }

  @Override
  public List<TypeMember> getTypeMembers() {
    return myAllTypeMembers;
  }

  @Override
  public JSRecordType asRecordType() {
    return this;
  }

  private static Set<String> names(JSRecordType type) {
    return type.getTypeMembers().stream().filter(m -> m instanceof PropertySignature)
      .map(m -> ((PropertySignature)m).getMemberName()).collect(Collectors.toCollection(java.util.LinkedHashSet::new));
  }

  @Override
  protected void buildTypeTextImpl(TypeTextFormat format, JSTypeTextBuilder builder) {
    builder.append("{" + String.join(", ", names(this)) + "}");
  }

  /** A record takes any record that has all of its members. */
  @Override
  protected boolean checkAlwaysAssignableType(JSType type, ProcessingContext context) {
    // Member types and optionality are ignored here, unlike the plug-in, which also compares them.
    return type instanceof JSRecordType record && names(record).containsAll(names(this));
  }
}
