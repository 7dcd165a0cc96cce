// Stand-in for the IDE platform's ApplicationManager: the application is created on first use.
package com.intellij.openapi.application;

public final class ApplicationManager {
  private static Application application;

  public static synchronized Application getApplication() {
    if (application == null) application = new Application();
    return application;
  }
}
