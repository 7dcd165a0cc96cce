// Stand-in for the JavaScript plug-in's JSRecordType: a type made of named members.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

public interface JSRecordType extends JSType {
  List<TypeMember> getTypeMembers();

  interface TypeMember {
  }

  interface PropertySignature extends TypeMember {
    String getMemberName();

    JSType getJSType();

    boolean isOptional();
  }

  interface FunctionMember {
  }

  interface CallSignature extends TypeMember {
  }

  interface MemberSource {
    PsiElement getSingleElement();
  }
}
