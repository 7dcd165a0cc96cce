// Stand-in for the IDE platform's ExtensionPointName: the application's extensions at that point.
package com.intellij.openapi.extensions;

import com.intellij.openapi.application.ApplicationManager;

import java.util.List;

public final class ExtensionPointName<T> {
  private final String name;

  public ExtensionPointName(String name) {
    this.name = name;
  }

  @SuppressWarnings("unchecked")
  public List<T> getExtensionList() {
    return List.copyOf((List<T>)ApplicationManager.getApplication().getExtensions(name));
  }
}
