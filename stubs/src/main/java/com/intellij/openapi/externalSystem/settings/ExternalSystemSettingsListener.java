// Stand-in for the IDE platform's ExternalSystemSettingsListener: hears of linked-project changes.
package com.intellij.openapi.externalSystem.settings;

public interface ExternalSystemSettingsListener<PS extends ExternalProjectSettings> {
}
