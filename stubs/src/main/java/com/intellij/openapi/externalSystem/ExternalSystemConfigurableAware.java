// Stand-in for the IDE platform's ExternalSystemConfigurableAware: an external system's settings page.
package com.intellij.openapi.externalSystem;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;

public interface ExternalSystemConfigurableAware {
  Configurable getConfigurable(Project project);
}
