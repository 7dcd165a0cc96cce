// Stand-in for the IDE platform's SmartPointerManager: a pointer gives its element while it is valid.
package com.intellij.psi;

public abstract class SmartPointerManager {
  public static <E extends PsiElement> SmartPsiElementPointer<E> createPointer(E element) {
    return () -> element.isValid() ? element : null;
  }
}
