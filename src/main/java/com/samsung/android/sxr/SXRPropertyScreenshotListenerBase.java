/*
 * Wraps a native screenshot listener by its pointer so native code can call back into Java. The
 * no-argument constructor creates the native object and connects this instance as its director, so
 * completion calls reach the abstract onCompleted.
 */
package com.samsung.android.sxr;

abstract class SXRPropertyScreenshotListenerBase {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected SXRPropertyScreenshotListenerBase(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SXRPropertyScreenshotListenerBase obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    // Deletes the native object and zeroes the pointer, so a repeated call does nothing.
    if (swigCPtr != 0) {
      SXRJNI.delete_SXRPropertyScreenshotListenerBase(swigCPtr);
      swigCPtr = 0;
    }
  }

  public abstract void onCompleted(long colorTexture);

  protected SXRPropertyScreenshotListenerBase() {
    this(SXRJNI.new_SXRPropertyScreenshotListenerBase(), true);
    SXRJNI.SXRPropertyScreenshotListenerBase_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
