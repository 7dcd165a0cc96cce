// Stand-in for the IDE platform's ConfigurationTypeUtil: finds the registered instance of a configuration type.
package com.intellij.execution.configurations;

public final class ConfigurationTypeUtil {
  public static <T extends ConfigurationType> T findConfigurationType(Class<T> configurationTypeClass) {
    for (ConfigurationType type : ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList()) {
      if (configurationTypeClass.isInstance(type)) return configurationTypeClass.cast(type);
    }
    throw new IllegalStateException(configurationTypeClass + " is not registered");
  }
}
