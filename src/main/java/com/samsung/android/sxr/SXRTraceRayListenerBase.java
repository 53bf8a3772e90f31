/*
 * Wraps a native trace-ray listener held by pointer. The no-argument constructor creates the
 * native peer and then links this instance to it through the director connect call, so subclasses
 * only implement onNode and onCompleted.
 */
package com.samsung.android.sxr;

abstract class SXRTraceRayListenerBase {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected SXRTraceRayListenerBase(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SXRTraceRayListenerBase obj) {
    // A null listener maps to pointer 0, so callers can pass a missing listener straight through
    // as a native argument.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    if (swigCPtr != 0) {
      SXRJNI.delete_SXRTraceRayListenerBase(swigCPtr);
      // Zeroing the pointer after the delete keeps a repeated finalize from freeing the same
      // native object twice.
      swigCPtr = 0;
    }
  }

  protected SXRTraceRayListenerBase() {
    this(SXRJNI.new_SXRTraceRayListenerBase(), true);
    SXRJNI.SXRTraceRayListenerBase_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public abstract boolean onNode(long hitNode, float hitPointX, float hitPointY, float hitPointZ, float normalX, float normalY, float normalZ, float distance);

  public abstract void onCompleted();

}
