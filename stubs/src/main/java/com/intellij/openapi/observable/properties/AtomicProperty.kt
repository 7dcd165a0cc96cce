// Stand-in for the IDE platform's observable properties: a value whose listeners hear every set.
package com.intellij.openapi.observable.properties

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

interface ObservableProperty<T> {
  fun get(): T

  fun afterChange(parentDisposable: Disposable?, listener: (T) -> Unit)
}

interface ObservableMutableProperty<T> : ObservableProperty<T> {
  fun set(value: T)
}

open class AtomicProperty<T>(initial: T) : ObservableMutableProperty<T> {
  private val value = AtomicReference(initial)
  private val listeners = CopyOnWriteArrayList<(T) -> Unit>()

  override fun get(): T = value.get()

  override fun set(value: T) {
    this.value.set(value)
    listeners.forEach { it(value) }
  }

  override fun afterChange(parentDisposable: Disposable?, listener: (T) -> Unit) {
    listeners += listener
    if (parentDisposable != null) Disposer.register(parentDisposable) { listeners -= listener }
  }
}
