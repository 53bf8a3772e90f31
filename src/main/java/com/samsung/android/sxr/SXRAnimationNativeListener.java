/*
 * Base for Java listeners that receive animation events from native code. The no-argument
 * constructor creates a native listener, connects this object as its director so native events
 * reach onEvent, and registers the pointer with SGMemoryRegistrator. finalize deregisters it and
 * deletes the native object only when this wrapper owns it.
 */
package com.samsung.android.sxr;

abstract class SXRAnimationNativeListener {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected SXRAnimationNativeListener(long cPtr, boolean cMemoryOwn) {
    
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  static long getCPtr(SXRAnimationNativeListener obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    SGMemoryRegistrator.getInstance().Deregister(this.swigCPtr);
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing ownership before deleting keeps a repeated finalize from deleting the native
        // listener twice.
        swigCMemOwn = false;
        SXRJNI.delete_SXRAnimationNativeListener(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  static final int EVENT_STARTED = 1;
  static final int EVENT_REPEATED = 2;
  static final int EVENT_CANCELLED = 3;
  static final int EVENT_FINISHED = 4;
  static final int EVENT_DISCARDED = 5;

  protected SXRAnimationNativeListener() {
    this(SXRJNI.new_SXRAnimationNativeListener(), true);
    SXRJNI.SXRAnimationNativeListener_director_connect(this, swigCPtr, swigCMemOwn, true);
    SGMemoryRegistrator.getInstance().Register(this, swigCPtr);
  }

  /**
   * Native callback, called when the native animation notifies an event.
   * @param id the animation id
   * @param animationType one of the EVENT_* constants
   */
  abstract void onEvent(int id, int animationType);

}
