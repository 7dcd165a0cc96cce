// Stand-in for the JavaScript plug-in's PropertySignatureImpl: a named member of a record type.
package com.intellij.lang.javascript.psi.types.recordImpl;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;

import java.util.Objects;

public class PropertySignatureImpl implements JSRecordType.PropertySignature {
  private final String name;
  private final JSType type;
  private final boolean optional;

  /**
   * The readonly argument is dropped here, so this stub cannot report whether a member is
   * read-only, unlike the plug-in's class, which keeps that flag.
   */
  public PropertySignatureImpl(String name, JSType type, boolean optional, boolean readonly) {
    this.name = name;
    this.type = type;
    this.optional = optional;
  }

  @Override
  public String getMemberName() {
    return name;
  }

  @Override
  public JSType getJSType() {
    return type;
  }

  @Override
  public boolean isOptional() {
    return optional;
  }

  public int getMemberHashCode() {
    return Objects.hash(name, type, optional);
  }
}
