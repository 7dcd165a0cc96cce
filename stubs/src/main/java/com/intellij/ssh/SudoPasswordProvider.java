// Stand-in for the SSH support's source of a sudo password.
package com.intellij.ssh;

public interface SudoPasswordProvider {
}
