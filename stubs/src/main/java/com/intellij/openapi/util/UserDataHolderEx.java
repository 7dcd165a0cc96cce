// Stand-in for the IDE platform's UserDataHolderEx: user data with atomic updates.
package com.intellij.openapi.util;

public interface UserDataHolderEx {
  /** Sets the new value if the current one equals the old one; says whether it did. */
  <T> boolean replace(Key<T> key, T oldValue, T newValue);
}
