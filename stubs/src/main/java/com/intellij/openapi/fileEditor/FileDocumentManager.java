// Stand-in for the IDE platform's FileDocumentManager: one document per file, loaded from disk on first use.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FileDocumentManager {
  private final Map<VirtualFile, Document> documents = new HashMap<>();

  public static FileDocumentManager getInstance() {
    return ApplicationManager.getApplication().getService(FileDocumentManager.class);
  }

  public synchronized Document getDocument(VirtualFile file) {
    Document document = documents.get(file);
    if (document == null) {
      try (InputStream in = file.getInputStream()) {
        // Text is always read as UTF-8 here, and only CRLF becomes LF; the platform uses the
        // file's charset and converts a lone CR too.
        document = new DocumentImpl(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\r\n", "\n"));
      }
      catch (IOException e) {
        return null;
      }
      documents.put(file, document);
    }
    return document;
  }

  public synchronized VirtualFile getFile(Document document) {
    for (Map.Entry<VirtualFile, Document> e : documents.entrySet()) if (e.getValue() == document) return e.getKey();
    return null;
  }
}
