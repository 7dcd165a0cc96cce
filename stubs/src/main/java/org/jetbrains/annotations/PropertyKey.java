// Stand-in for the annotations library's @PropertyKey.
package org.jetbrains.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PARAMETER, ElementType.TYPE_USE})
public @interface PropertyKey {
  String resourceBundle();
}
