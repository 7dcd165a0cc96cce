// Stand-in for the IDE platform's MessageBus: synchronous delivery to the connections' subscribers.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBus {
  final List<MessageBusConnection> connections = new CopyOnWriteArrayList<>();
  private final MessageBus parent;
  private final List<MessageBus> children = new CopyOnWriteArrayList<>();

  /** A child bus also receives what is published on its parent. */
  public MessageBus(MessageBus parent) {
    this.parent = parent;
    if (parent != null) parent.children.add(this);
  }

  /**
   * Only unlinks this bus from its parent, while the platform's bus also disposes its children and
   * drops its subscribers.
   */
  public void dispose() {
    if (parent != null) parent.children.remove(this);
  }

  private List<Object> handlers(Topic<?> topic) {
    List<Object> handlers = new java.util.ArrayList<>();
    for (MessageBusConnection connection : connections) handlers.addAll(connection.handlers(topic));
    for (MessageBus child : children) handlers.addAll(child.handlers(topic));
    return handlers;
  }

  public MessageBusConnection connect() {
    MessageBusConnection connection = new MessageBusConnection(this);
    connections.add(connection);
    return connection;
  }

  public MessageBusConnection connect(Disposable parentDisposable) {
    MessageBusConnection connection = connect();
    Disposer.register(parentDisposable, connection);
    return connection;
  }

  public <L> L syncPublisher(Topic<L> topic) {
    Class<L> type = topic.getListenerClass();
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) return method.invoke(topic, args);
      for (Object handler : handlers(topic)) {
        try {
          method.invoke(handler, args);
        }
        catch (InvocationTargetException e) {
          // Here the first handler that throws ends delivery, while the platform's bus still calls
          // the other handlers.
          throw e.getCause();
        }
      }
      return null;
    }));
  }
}
