// Stand-in for the IDE platform's Language: creating one registers it by ID.
package com.intellij.lang;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Language {
  private static final Map<String, Language> registered = new ConcurrentHashMap<>();
  private final String id;

  protected Language(String id) {
    this.id = id;
    registered.put(id, this);
  }

  public static Language findLanguageByID(String id) {
    return id == null ? null : registered.get(id);
  }

  public String getID() {
    return id;
  }
}
