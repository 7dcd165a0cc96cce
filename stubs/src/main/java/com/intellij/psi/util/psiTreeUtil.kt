// Stand-in for the IDE platform's Kotlin PSI tree extensions.
package com.intellij.psi.util

import com.intellij.psi.PsiElement

val PsiElement.childrenSequence: Sequence<PsiElement>
  get() = generateSequence(firstChild) { it.nextSibling }

inline fun <reified T : PsiElement> PsiElement.childrenSequenceOfType(): Sequence<T> = childrenSequence.filterIsInstance<T>()

inline fun <reified T : PsiElement> PsiElement.firstChildOfType(): T? = childrenSequenceOfType<T>().firstOrNull()
