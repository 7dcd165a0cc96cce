// Stand-in for the IDE platform's external-system data Key: the kind of a data node, applied in weight order.
package com.intellij.openapi.externalSystem.model;

import java.io.Serializable;

public final class Key<T> implements Serializable {
  private final String dataType;
  private final int processingWeight;

  private Key(String dataType, int processingWeight) {
    this.dataType = dataType;
    this.processingWeight = processingWeight;
  }

  public static <T> Key<T> create(Class<T> dataType, int processingWeight) {
    return new Key<>(dataType.getName(), processingWeight);
  }

  public int getProcessingWeight() {
    return processingWeight;
  }

  @Override
  public String toString() {
    return dataType;
  }
}
