package com.samsung.android.sxr;

/**
 * Base class of shader property objects with array-of-values semantics.
 * The base class defines operations valid for all array properties.
 **/
abstract class SXRArrayProperty extends SXRProperty {

  /**
   * Wraps an existing native property; cMemoryOwn tells the base class whether this wrapper owns
   * it.
   */
  protected SXRArrayProperty(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  /**
   * Gets the number of elements in the array.
   * @return the number of elements
   */
  public int getNumElements() {
    // The count is read from the native property on every call.
    return SXRJNI.SXRArrayProperty_getNumElements(swigCPtr, this);
  }

  public void invalidate() {
    SXRJNI.SXRArrayProperty_invalidate(swigCPtr, this);
  }

}
