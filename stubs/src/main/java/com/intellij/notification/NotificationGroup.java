// Stand-in for the IDE platform's NotificationGroup.
package com.intellij.notification;

public final class NotificationGroup {
  private final String displayName;

  /**
   * Drops displayId, which the platform keeps as the group's id.
   */
  private NotificationGroup(String displayId, String displayName) {
    this.displayName = displayName;
  }

  public static NotificationGroup balloonGroup(String displayId, String displayName) {
    return new NotificationGroup(displayId, displayName);
  }

  @Override
  public String toString() {
    return displayName;
  }
}
