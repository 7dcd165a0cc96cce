// Stand-in for the IDE platform's ResolveState: the state carried along a resolve walk.
package com.intellij.psi;

public class ResolveState {
  private static final ResolveState INITIAL = new ResolveState();

  public static ResolveState initial() {
    return INITIAL;
  }
}
