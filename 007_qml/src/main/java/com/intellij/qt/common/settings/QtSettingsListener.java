package com.intellij.qt.common.settings;

import com.intellij.util.messages.Topic;

/**
 * Told when the current Qt profile or the QML folder it resolves to changes.
 */
public interface QtSettingsListener {
  Topic<QtSettingsListener> TOPIC = new Topic<>("Qt settings", QtSettingsListener.class);

  default void onLastQmlPathChanged(String newPath) {
  }

  default void onCurrentProfileChanged(String newProfile) {
  }
}
