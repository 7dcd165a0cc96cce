// Stand-in for the IDE platform's MessageBusConnection.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBusConnection implements Disposable {
  private final MessageBus bus;
  private final List<Object[]> subscriptions = new CopyOnWriteArrayList<>();

  MessageBusConnection(MessageBus bus) {
    this.bus = bus;
  }

  public <L> void subscribe(Topic<L> topic, L handler) {
    subscriptions.add(new Object[]{topic, handler});
  }

  List<Object> handlers(Topic<?> topic) {
    return subscriptions.stream().filter(s -> s[0] == topic).map(s -> s[1]).toList();
  }

  public void disconnect() {
    Disposer.dispose(this);
  }

  @Override
  public void dispose() {
    bus.connections.remove(this);
  }
}
