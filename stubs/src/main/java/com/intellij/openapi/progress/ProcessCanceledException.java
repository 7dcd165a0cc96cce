// Stand-in for the IDE platform's ProcessCanceledException: the user cancelled the running work.
package com.intellij.openapi.progress;

public class ProcessCanceledException extends RuntimeException {
}
