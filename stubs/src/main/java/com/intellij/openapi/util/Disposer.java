// Stand-in for the IDE platform's Disposer: a parent/child tree, children disposed first.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.*;

public final class Disposer {
  private static final Map<Disposable, List<Disposable>> children = new IdentityHashMap<>();
  private static final Set<Disposable> disposed = Collections.newSetFromMap(new WeakHashMap<>());

  /**
   * Registering a child under a parent that is already disposed throws IncorrectOperationException
   * in the platform's Disposer, but this stub takes the parent back into use.
   */
  public static void register(Disposable parent, Disposable child) {
    synchronized (children) {
      disposed.remove(parent); // a disposed parent taken back into use (a settings page opened again) holds new children
      children.computeIfAbsent(parent, k -> new ArrayList<>()).add(child);
    }
  }

  public static CheckedDisposable newCheckedDisposable(Disposable parent, String debugName) {
    CheckedDisposable d = new CheckedDisposable() {
      @Override public boolean isDisposed() { return Disposer.isDisposed(this); }
      @Override public void dispose() { }
      @Override public String toString() { return debugName; }
    };
    register(parent, d);
    return d;
  }

  public static boolean isDisposed(Disposable d) {
    synchronized (children) {
      return disposed.contains(d);
    }
  }

  public static void dispose(Disposable d) {
    List<Disposable> kids;
    synchronized (children) {
      if (!disposed.add(d)) return;
      kids = children.remove(d);
      children.values().forEach(l -> l.remove(d));
    }
    if (kids != null) {
      for (int i = kids.size() - 1; i >= 0; i--) dispose(kids.get(i));
    }
    d.dispose();
  }
}
