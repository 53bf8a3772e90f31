/*
 * Wraps a native geometry object reached through a raw pointer, and each instance method forwards
 * that pointer to the matching SXRJNI call. The wrapper may or may not own the native memory; only
 * an owning wrapper deletes it when finalized. Equality and hashing use the native handle from
 * getHandle, not the Java pointer field.
 */
package com.samsung.android.sxr;

import android.util.Pair;

import java.nio.ByteBuffer;

final class SXRGeometryNative {
  /**
   * True only when this wrapper must delete the native object; both public constructors set it.
   */
  private boolean swigCMemOwn;
  protected long swigCPtr;

  SXRGeometryNative(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SXRGeometryNative obj) {
    // A null wrapper maps to pointer 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    // Ownership is cleared before deletion and the pointer is zeroed, so a second call deletes
    // nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SXRJNI.delete_SXRGeometryNative(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean equals(Object obj)
  {
    // Two wrappers around the same native handle compare equal even if their pointer fields
    // differ.
    if (obj == null || !(obj instanceof SXRGeometryNative))
      return false;
    else
      return ((SXRGeometryNative)obj).getHandle() == this.getHandle();
  }

  public int hashCode()
  {
    long h = this.getHandle();
    // Folds the 64-bit handle into an int, adding 1 when any high 32 bits are set; for example
    // handle 0x100000005 hashes to 6, handle 5 to 5.
    return (h >>> 32) > 0 ? (int) h + 1 : (int) h;
  }

  public SXRGeometryNative(SXRIndexBuffer indexBuffer) {
    this(SXRJNI.new_SXRGeometryNative__SWIG_0(SXRIndexBuffer.getCPtr(indexBuffer), indexBuffer), true);
  }

  public SXRGeometryNative(int primitiveType) {
    this(SXRJNI.new_SXRGeometryNative__SWIG_1(primitiveType), true);
  }

  public int getDimension(int index) {
    return SXRJNI.SXRGeometryNative_getDimension(swigCPtr, this, index);
  }

  public int getBuffersCount() {
    return SXRJNI.SXRGeometryNative_getBuffersCount(swigCPtr, this);
  }

  public String getBufferName(int index) {
    return SXRJNI.SXRGeometryNative_getBufferName(swigCPtr, this, index);
  }

  public void setBoundingBox(SXRBox3f boundingBox) {
    SXRJNI.SXRGeometryNative_setBoundingBox(swigCPtr, this, boundingBox);
  }

  public SXRBox3f getBoundingBox() {
    return SXRJNI.SXRGeometryNative_getBoundingBox(swigCPtr, this);
  }

  public void invalidate() {
    SXRJNI.SXRGeometryNative_invalidate__SWIG_0(swigCPtr, this);
  }

  public void invalidate(int index) {
    SXRJNI.SXRGeometryNative_invalidate__SWIG_1(swigCPtr, this, index);
  }

  public void addBuffer(String name, SXRBuffer buffer) {
    SXRJNI.SXRGeometryNative_addBuffer(swigCPtr, this, name, SXRBuffer.getCPtr(buffer), buffer);
  }

  /**
   * The returned wrapper owns the native copy and deletes it when finalized.
   */
  public SXRGeometryNative clone() {
    return new SXRGeometryNative(SXRJNI.SXRGeometryNative_clone(swigCPtr, this), true);
  }

  long getHandle() {
    return SXRJNI.SXRGeometryNative_getHandle(swigCPtr, this);
  }

  public void setIndexCount(int count) {
    SXRJNI.SXRGeometryNative_setIndexCount(swigCPtr, this, count);
  }

  public void setVertexCount(int count) {
    SXRJNI.SXRGeometryNative_setVertexCount(swigCPtr, this, count);
  }

  public SXRGeometry.Info getInfo() {
    return SXRJNI.SXRGeometryNative_getInfo(swigCPtr, this);
  }

  public void invalidate(String name) {
    SXRJNI.SXRGeometryNative_invalidate__SWIG_2(swigCPtr, this, name);
  }

  public boolean isMappable(String name) {
    return SXRJNI.SXRGeometryNative_isMappable(swigCPtr, this, name);
  }

  public ByteBuffer getIndexBuffer() {
    return SXRJNI.SXRGeometryNative_getIndexBuffer(swigCPtr, this);
  }

  public ByteBuffer getVertexBuffer(String name) {
    return SXRJNI.SXRGeometryNative_getVertexBuffer(swigCPtr, this, name);
  }

  /**
   * SXRGeometryMorpher.initGPU uses the first element as the morph target texture and the second
   * as its texture parameters.
   */
  public static Pair<SXRProperty, SXRProperty> packMorphTargets(SXRGeometryNative[] morphTargetNatives)
  {
    return SXRJNI.SXRGeometryNative_packMorphTargets(morphTargetNatives);
  }
}
