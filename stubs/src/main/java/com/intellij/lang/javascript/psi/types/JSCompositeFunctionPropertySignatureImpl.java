// Stand-in for the JavaScript plug-in's JSCompositeFunctionPropertySignatureImpl: one name with several signatures.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.types.recordImpl.PropertySignatureImpl;

import java.util.List;

public class JSCompositeFunctionPropertySignatureImpl extends PropertySignatureImpl {
  private final List<JSRecordType.TypeMember> members;

  public JSCompositeFunctionPropertySignatureImpl(String name, List<JSRecordType.TypeMember> members) {
    super(name, null, false, false);
    this.members = members;
  }

  public List<JSRecordType.TypeMember> getMembers() {
    return members;
  }
}
