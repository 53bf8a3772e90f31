/*
 * Wraps a native surface listener object held by pointer; subclasses implement the six render,
 * animation, frame-end and resize callbacks. The no-argument constructor creates the native object
 * and connects it to this Java instance, and finalize deletes the native object only while this
 * instance owns it.
 */
package com.samsung.android.sxr;

abstract class SXRSurfaceListenerBase {
  protected long swigCPtr;
  protected boolean swigCMemOwn;

  protected SXRSurfaceListenerBase(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null listener yields 0, which is how SXRSurface's private setters clear a native listener
   * slot.
   */
  public static long getCPtr(SXRSurfaceListenerBase obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  @Override
  public void finalize() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SXRJNI.delete_SXRSurfaceListenerBase(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public abstract void onRenderStart(long ts);

  public abstract void onRenderEnd(long ts);

  public abstract void onAnimationStart();

  public abstract void onAnimationEnd();

  public abstract void onFrameEnd();

  public abstract void onResize(float w, float h);

  public SXRSurfaceListenerBase() {
    this(SXRJNI.new_SXRSurfaceListenerBase(), true);
    SXRJNI.SXRSurfaceListenerBase_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
