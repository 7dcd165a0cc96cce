// Stand-in for the IDE platform's @RequiresReadLock.
package com.intellij.util.concurrency.annotations;

public @interface RequiresReadLock {
}
