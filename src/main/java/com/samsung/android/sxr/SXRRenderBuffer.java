/*
 * Wraps a native render buffer made from a texture internal format and exposes its camera
 * projection, world and view. Each camera getter wraps the returned native pointer in a new
 * property that owns it.
 */
package com.samsung.android.sxr;

public final class SXRRenderBuffer {
  protected long swigCPtr;
  private boolean swigCMemOwn;

  private SXRRenderBuffer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  static long getCPtr(SXRRenderBuffer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    // Only an owning wrapper deletes the native buffer. The flag is cleared first, and the pointer
    // is zeroed either way so a second call does nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SXRJNI.delete_SXRRenderBuffer(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SXRRenderBuffer(SXRTexture.InternalFormat internalFormat) {
    this(internalFormat.ordinal());
  }

  public SXRRenderBuffer(int internalFormat) {
    this(SXRJNI.new_SXRRenderBuffer(internalFormat), true);
  }

  public SXRTexture.InternalFormat getInternalFormat() {
    // Maps the native format code back by indexing values(), which matches because the constructor
    // passes the enum's ordinal.
    return SXRTexture.InternalFormat.values()[SXRJNI.SXRRenderBuffer_getInternalFormat(swigCPtr, this)];
  }

  public SXRProperty getCameraProjection() {
    return new SXRProperty(SXRJNI.SXRRenderBuffer_getCameraProjection(swigCPtr, this), true);
  }

  public SXRProperty getCameraWorld() {
    return new SXRProperty(SXRJNI.SXRRenderBuffer_getCameraWorld(swigCPtr, this), true);
  }

  public SXRProperty getCameraView() {
    return new SXRProperty(SXRJNI.SXRRenderBuffer_getCameraView(swigCPtr, this), true);
  }

}
