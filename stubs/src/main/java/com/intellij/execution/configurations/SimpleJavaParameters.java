// Stand-in for the IDE platform's SimpleJavaParameters: how a helper process of the IDE is started.
package com.intellij.execution.configurations;

public class SimpleJavaParameters {
}
