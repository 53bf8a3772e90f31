/*
 * Wraps a native two-float property value; every public constructor runs the no-argument one to
 * create the native object before setting components over JNI.
 */
package com.samsung.android.sxr;

public final class SXRVector2fProperty extends SXRProperty {

  protected SXRVector2fProperty(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public SXRVector2fProperty(float x, float y) {
    this();
    set(x, y);
  }

  public SXRVector2fProperty(SXRVector2f value) {
    // Only the components are copied, so later changes to value do not reach the property.
    this();
    set(value.x, value.y);
  }

  public void set(SXRVector2f value) {
    set(value.x, value.y);
  }

  public SXRVector2fProperty() {
    this(SXRJNI.new_SXRVector2fProperty(), true);
  }

  public void set(float x, float y) {
      SXRJNI.SXRVector2fProperty_set(swigCPtr, this, x, y);
  }

  public SXRVector2f get() {
      return SXRJNI.SXRVector2fProperty_get(swigCPtr, this);
  }

}
