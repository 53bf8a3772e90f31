/*
 * Wraps a native animation clip held through a pointer and an ownership flag; only an owning
 * wrapper deletes the native clip when finalized. Equality and hashing both go through the native
 * handle, so two wrappers of one clip compare equal and hash alike.
 */
package com.samsung.android.sxr;

public class SXRAnimationClip {
  private transient boolean swigCMemOwn;
  protected transient long swigCPtr;

  protected SXRAnimationClip(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  static long getCPtr(SXRAnimationClip obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  
  public void finalize() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SXRJNI.delete_SXRAnimationClip(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  //##########################################################################
  // Overridden methods from Object
  //##########################################################################

  @Override
  public boolean equals(Object obj)
  {
    if ((obj == null) || !(obj instanceof SXRAnimationClip))
    {
      return false;
    }
    SXRAnimationClip that = (SXRAnimationClip) obj;
    return that.getHandle() == getHandle();
  }

  @Override
  public int hashCode()
  {
    long handle = getHandle();
    // Truncates the handle to its low 32 bits and adds 1 when any high bit is set; for example,
    // 0x100000005 hashes to 6, while 5 hashes to 5.
    return ((handle >>> 32) > 0) ? (int) handle + 1 : (int) handle;
  }

  public SXRAnimationClip(int duration) {
    this(SXRJNI.new_SXRAnimationClip(duration), true);
  }

  public int getDuration() {
    return SXRJNI.SXRAnimationClip_getDuration(swigCPtr, this);
  }

  long getHandle() {
    return SXRJNI.SXRAnimationClip_getHandle(swigCPtr, this);
  }

}
