/*
 * Tells the IDE which languages are its primary ones (C++, Objective-C and CMake), looking each up
 * by ID and listing only the ones that are registered.
 */
package com.jetbrains.cidr.cpp.ide;

import com.intellij.lang.IdeLanguageCustomization;
import com.intellij.lang.Language;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CLionLanguageCustomization extends IdeLanguageCustomization {
  @Override
  public @NotNull List<Language> getPrimaryIdeLanguages() {
    // Unregistered IDs come back null from findLanguageByID, so addAllNotNull drops them; the rest
    // keep the order C++, ObjectiveC, CMake.
    return ContainerUtil.addAllNotNull(
      new ArrayList<>(),
      Language.findLanguageByID("C++"),
      Language.findLanguageByID("ObjectiveC"),
      Language.findLanguageByID("CMake")
    );
  }
}
