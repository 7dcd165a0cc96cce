// Stand-in for the IDE platform's Navigatable: something the IDE can show in an editor.
package com.intellij.pom;

public interface Navigatable {
  void navigate(boolean requestFocus);
}
