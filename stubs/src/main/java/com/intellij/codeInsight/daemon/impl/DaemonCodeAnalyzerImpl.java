// Stand-in for the IDE platform's DaemonCodeAnalyzerImpl: the gutter marks the daemon found for each document.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DaemonCodeAnalyzerImpl {
  private final Map<Document, List<LineMarkerInfo<?>>> lineMarkers = new ConcurrentHashMap<>();

  public static List<LineMarkerInfo<?>> getLineMarkers(Document document, Project project) {
    return project.getService(DaemonCodeAnalyzerImpl.class).lineMarkers.getOrDefault(document, List.of());
  }

  /** The daemon's part: the marks it computed for the document. */
  public static void setLineMarkers(Document document, Project project, List<LineMarkerInfo<?>> markers) {
    project.getService(DaemonCodeAnalyzerImpl.class).lineMarkers.put(document, markers);
  }
}
