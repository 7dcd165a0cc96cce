// Stand-in for the IDE platform's DynamicBundle, on ResourceBundle.
package com.intellij;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class DynamicBundle {
  private final ResourceBundle bundle;

  public DynamicBundle(Class<?> pathClass, String pathToBundle) {
    // Always asks for the root locale, unlike the platform, which follows the chosen language.
    bundle = ResourceBundle.getBundle(pathToBundle, Locale.ROOT, pathClass.getClassLoader());
  }

  public String getMessage(String key, Object... params) {
    String text = bundle.getString(key);
    return params.length == 0 ? text : MessageFormat.format(text, params);
  }
}
