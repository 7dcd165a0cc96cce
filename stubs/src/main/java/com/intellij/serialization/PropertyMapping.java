// Stand-in for the IDE platform's @PropertyMapping: which properties a constructor's parameters set.
package com.intellij.serialization;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.CONSTRUCTOR)
public @interface PropertyMapping {
  String[] value();
}
