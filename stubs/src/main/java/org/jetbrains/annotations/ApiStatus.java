// Stand-in for the annotations library's ApiStatus markers.
package org.jetbrains.annotations;

import java.lang.annotation.*;

/**
 * The library class also has Experimental and more.
 */
public final class ApiStatus {
  @Retention(RetentionPolicy.CLASS)
  @Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.PACKAGE, ElementType.CONSTRUCTOR})
  public @interface Internal {
  }

  @Retention(RetentionPolicy.CLASS)
  @Target({ElementType.TYPE, ElementType.METHOD})
  public @interface OverrideOnly {
  }
}
