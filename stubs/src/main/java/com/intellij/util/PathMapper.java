// Stand-in for the IDE platform's PathMapper: turns local paths into remote ones.
package com.intellij.util;

public interface PathMapper {
  String convertToRemote(String localPath);
}
