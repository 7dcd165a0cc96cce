/*
 * Looks up localized toolchain UI texts by key in the messages.ToolchainsBundle resource bundle
 * and fills their placeholders from the parameters.
 */
package com.jetbrains.cidr.cpp;

import com.intellij.DynamicBundle;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

public final class ToolchainsBundle {
  @NonNls private static final String BUNDLE = "messages.ToolchainsBundle";
  private static final DynamicBundle INSTANCE = new DynamicBundle(ToolchainsBundle.class, BUNDLE);

  public static @Nls String message(@PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    return INSTANCE.getMessage(key, params);
  }
}
