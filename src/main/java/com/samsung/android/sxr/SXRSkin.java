/*
 * Java handle to a native skin that pairs an array of skeleton nodes with inverse bind matrices.
 * Every accessor passes the handle to JNI, and clone wraps a new native object that the returned
 * wrapper owns.
 */
package com.samsung.android.sxr;

public class SXRSkin {
  private boolean swigCMemOwn;
  protected long swigCPtr;

  public SXRSkin(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  static long getCPtr(SXRSkin obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  @Override
  public void finalize() {
    // Native memory is freed only when owned; the flag is cleared first so deletion happens at
    // most once. The handle is zeroed either way.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SXRJNI.delete_SXRSkin(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SXRSkin(SXRNode[] skeleton, SXRMatrix4f[] invbind) {
    this(SXRJNI.new_SXRSkin(skeleton, invbind), true);
  }

  public void setSkeleton(SXRNode[] skeleton) {
    SXRJNI.SXRSkin_setSkeleton(swigCPtr, this, skeleton);
  }

  public SXRNode[] getSkeleton() {
    return SXRJNI.SXRSkin_getSkeleton(swigCPtr, this);
  }

  public void setBindPoses(SXRMatrix4f[] invbind) {
    SXRJNI.SXRSkin_setBindPoses(swigCPtr, this, invbind);
  }

  public SXRMatrix4f[] getBindPoses() {
    return SXRJNI.SXRSkin_getBindPoses(swigCPtr, this);
  }

  public SXRSkin clone() {
    return new SXRSkin(SXRJNI.SXRSkin_clone(swigCPtr, this), true);
  }

}
