/*
 * Java side of a native scene resource provider. Subclasses implement getStream and getTexture.
 * getCPtr gives the native handle, or 0 for a null object.
 */
package com.samsung.android.sxr;

abstract class  SXRSceneResourceProviderBase {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected SXRSceneResourceProviderBase(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SXRSceneResourceProviderBase obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  @Override
  public void finalize() {
    if (swigCPtr != 0) {
      SXRJNI.delete_SXRSceneResourceProviderBase(swigCPtr);
      swigCPtr = 0;
    }
  }

  protected SXRSceneResourceProviderBase() {
    this(SXRJNI.new_SXRSceneResourceProviderBase(), true);
    // Connects the new native object to this Java object, so native requests for streams and
    // textures reach the subclass overrides.
    SXRJNI.SXRSceneResourceProviderBase_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public abstract SXRDataReaderBase getStream(String arg0);

  public abstract Object getTexture(String arg0);

}
