package com.intellij.lang.qml.formatter

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.util.SimpleModificationTracker

/**
 * Counts the changes of the qmlformat setting; whatever is cached against it is computed again after one.
 */
@Service(Service.Level.APP)
class QmlFormatModificationTracker : SimpleModificationTracker() {
  companion object {
    @JvmStatic
    fun getInstance(): QmlFormatModificationTracker =
      ApplicationManager.getApplication().getService(QmlFormatModificationTracker::class.java)
  }
}
