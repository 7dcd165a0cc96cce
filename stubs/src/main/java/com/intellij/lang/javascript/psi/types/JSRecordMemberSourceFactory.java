// Stand-in for the JavaScript plug-in's JSRecordMemberSourceFactory.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.psi.PsiElement;

public class JSRecordMemberSourceFactory {
  public static JSRecordType.MemberSource createSource(PsiElement element) {
    return () -> element;
  }
}
