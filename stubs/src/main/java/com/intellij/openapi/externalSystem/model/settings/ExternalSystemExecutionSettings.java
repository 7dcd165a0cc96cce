// Stand-in for the IDE platform's ExternalSystemExecutionSettings: what a project resolver runs with.
package com.intellij.openapi.externalSystem.model.settings;

import java.io.Serializable;

public class ExternalSystemExecutionSettings implements Serializable {
}
