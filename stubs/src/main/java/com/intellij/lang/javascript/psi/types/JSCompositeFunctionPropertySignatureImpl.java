// Stand-in for the JavaScript plug-in's JSCompositeFunctionPropertySignatureImpl: one name with several signatures.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;

import java.util.List;

public abstract class JSCompositeFunctionPropertySignatureImpl implements JSRecordType.TypeMember {
  public abstract List<JSRecordType.TypeMember> getMembers();
}
