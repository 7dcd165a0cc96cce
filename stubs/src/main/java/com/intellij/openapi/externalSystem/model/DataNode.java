// Stand-in for the IDE platform's DataNode: a tree of the data an import gives.
package com.intellij.openapi.externalSystem.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataNode<T> implements Serializable {
  private final Key<T> key;
  private final T data;
  private final List<DataNode<?>> children = new ArrayList<>();

  /**
   * The parent is ignored here, while the platform's node keeps it as its parent.
   */
  public DataNode(Key<T> key, T data, DataNode<?> parent) {
    this.key = key;
    this.data = data;
  }

  public <U> DataNode<U> createChild(Key<U> key, U data) {
    DataNode<U> child = new DataNode<>(key, data, this);
    children.add(child);
    return child;
  }

  public Key<T> getKey() {
    return key;
  }

  public T getData() {
    return data;
  }

  public List<DataNode<?>> getChildren() {
    return children;
  }
}
