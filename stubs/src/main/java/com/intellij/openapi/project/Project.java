// Stand-in for the IDE platform's Project: a folder with its own services and message bus.
package com.intellij.openapi.project;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.util.messages.MessageBus;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Project extends UserDataHolderBase implements Disposable {
  private final Path basePath;
  private final MessageBus messageBus = new MessageBus(ApplicationManager.getApplication().getMessageBus());
  private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

  public Project(Path basePath) {
    this.basePath = basePath;
  }

  public String getBasePath() {
    // Here the path uses the system's own separator, while the platform's getBasePath uses forward
    // slashes on every system.
    return basePath.toString();
  }

  public String getName() {
    return basePath.getFileName().toString();
  }

  public MessageBus getMessageBus() {
    return messageBus;
  }

  public <T> T getService(Class<T> serviceClass) {
    return serviceClass.cast(services.computeIfAbsent(serviceClass, c ->
      ApplicationManager.getApplication().createService(c, "com.intellij.projectService", this)));
  }

  public boolean isDisposed() {
    return Disposer.isDisposed(this);
  }

  @Override
  public void dispose() {
    messageBus.dispose();
  }

  @Override
  public String toString() {
    return "Project(" + basePath + ")";
  }
}
