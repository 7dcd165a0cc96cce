// Stand-in for the IDE platform's CodeStyleSettingsChangeEvent: the code style settings changed.
package com.intellij.psi.codeStyle;

public class CodeStyleSettingsChangeEvent {
}
