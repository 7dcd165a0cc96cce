// Stand-in for the IDE platform's NotificationGroup.
package com.intellij.notification;

public final class NotificationGroup {
  private final String displayId;
  private final String displayName;

  private NotificationGroup(String displayId, String displayName) {
    this.displayId = displayId;
    this.displayName = displayName;
  }

  public static NotificationGroup balloonGroup(String displayId, String displayName) {
    return new NotificationGroup(displayId, displayName);
  }

  public String getDisplayId() {
    return displayId;
  }

  @Override
  public String toString() {
    return displayName;
  }
}
