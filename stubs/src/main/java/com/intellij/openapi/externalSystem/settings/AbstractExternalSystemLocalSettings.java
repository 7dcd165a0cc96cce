// Stand-in for the IDE platform's AbstractExternalSystemLocalSettings: an external system's per-user settings.
package com.intellij.openapi.externalSystem.settings;

public abstract class AbstractExternalSystemLocalSettings {
}
