// Stand-in for the IDE platform's @RequiresEdt.
package com.intellij.util.concurrency.annotations;

public @interface RequiresEdt {
}
