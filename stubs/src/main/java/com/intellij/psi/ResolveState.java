// Stand-in for the IDE platform's ResolveState: the state carried along a resolve walk.
package com.intellij.psi;

public class ResolveState {
  public static ResolveState initial() {
    return new ResolveState();
  }
}
