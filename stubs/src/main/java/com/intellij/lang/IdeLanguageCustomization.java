// Stand-in for the IDE platform's IdeLanguageCustomization, an application service that a product overrides.
package com.intellij.lang;

import com.intellij.openapi.application.ApplicationManager;

import java.util.List;

public abstract class IdeLanguageCustomization {
  public static IdeLanguageCustomization getInstance() {
    return ApplicationManager.getApplication().getService(IdeLanguageCustomization.class);
  }

  public abstract List<Language> getPrimaryIdeLanguages();
}
