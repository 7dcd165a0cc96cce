/*
 * Listener type for changes to the settings of linked compilation database folders.
 */
package com.jetbrains.cidr.cpp.compdb.settings

import com.intellij.openapi.externalSystem.settings.ExternalSystemSettingsListener

interface CompDBSettingsListener : ExternalSystemSettingsListener<CompDBProjectSettings>
