// Stand-in for the IDE platform's FileTypeManager: file types come from the descriptors' fileType entries.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.application.ApplicationManager;
import org.w3c.dom.Element;

import java.util.List;

public class FileTypeManager {
  public static FileTypeManager getInstance() {
    return ApplicationManager.getApplication().getService(FileTypeManager.class);
  }

  /** The registered type for the extension, or null when none is registered. */
  public FileType getFileTypeByExtension(String extension) {
    for (Element e : ApplicationManager.getApplication().getExtensionElements("com.intellij.fileType")) {
      if (List.of(e.getAttribute("extensions").split(";")).contains(extension)) {
        try {
          return (FileType)Class.forName(e.getAttribute("implementationClass")).getField(e.getAttribute("fieldName")).get(null);
        }
        catch (ReflectiveOperationException ex) {
          throw new IllegalStateException(ex);
        }
      }
    }
    return null;
  }
}
