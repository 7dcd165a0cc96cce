// Stand-in for the JavaScript plug-in's JSImplicitElement: a declaration that no source text spells out.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.psi.PsiNamedElement;

public interface JSImplicitElement extends PsiNamedElement {
  enum Type { Property, Class, Namespace, Method }
}
