// Stand-in for the JavaScript plug-in's CallSignatureCommonImpl: a record type's call signature.
package com.intellij.lang.javascript.psi.types.recordImpl;

import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSRecordType;

public interface CallSignatureCommonImpl extends JSRecordType.CallSignature {
  boolean hasNew();

  JSFunctionType getFunctionType();

  JSRecordType.MemberSource getMemberSource();

  int getMemberHashCode();
}
