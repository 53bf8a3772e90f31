/*
 * Defines the callback surface through which a native scene parser reports its assets, nodes,
 * materials, textures, geometry, morph targets, skins and animations; subclasses such as the scene
 * builder implement the abstract methods. The protected no-argument constructor creates a native
 * counterpart and then links it to this object through director_connect, so the native side can
 * invoke these Java methods. The other constructor wraps an existing pointer instead.
 * onPolygonOffset is the only callback with a body, and it forwards to the native side unless a
 * subclass overrides it. finalize hands a non-zero pointer to SXRJNI for deletion and then zeroes
 * it, so the deletion happens at most once.
 */
package com.samsung.android.sxr;

abstract class SXRSceneParserListenerBase {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected SXRSceneParserListenerBase(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null listener, which lets callers pass an absent listener across to native
   * code.
   */
  public static long getCPtr(SXRSceneParserListenerBase obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    if (swigCPtr != 0) {
      SXRJNI.delete_SXRSceneParserListenerBase(swigCPtr);
      swigCPtr = 0;
    }
  }

  abstract public void onAssetExtensions(String extensions);

  abstract public void onAssetExtras(String extras);

  abstract public void onCamera(String name, int color, SXRMatrix4f transform, SXRMatrix4f projection, String extensions, String extras);

  abstract public boolean onNodeStart(String name, int nodeId, SXRMatrix4f transform, String extensions, String extras);

  abstract public void onNodeEnd();

  abstract public boolean onMaterialStart(int materialId, String name, int materialType, String extensions, String extras);

  abstract public void onProperty(String typeName, SXRMatrix4f matrix);

  abstract public void onProperty(String typeName, float x, float y, float z, float w);

  abstract public void onProperty(String typeName, float x);

  abstract public void onProperty(String typeName, int f);

  abstract public void onTexture(String typeName, long cPtr, String extensions, String extras);

  abstract public void onBaseProperty(String typeName, int mode, float f, float fb);

  abstract public void onTexture(String typeName, String path, int wrap_s, int wrap_t, int minFilter, int magFilter, String extensions, String extras);

  abstract public void onMaterialEnd();

  abstract public void onPoseTargets(String[] targets, SXRGeometryNative[] geometries, float[] weights, long textureProperty, long geometriesdataProperty);

  abstract public void onPoseTargets(String[] targets, SXRGeometryNative[] geometries, float[] weights, boolean evaluateTangents);

  abstract public void onPoseTarget(String target, long cPtr);

  abstract public void onSkin(int[] bones, long skinProperty);

  abstract public void onGeometry(long cPtr, String name, String extensions, String extras);

  /**
   * The default forwards to the native counterpart; a subclass override replaces this behaviour.
   */
  public void onPolygonOffset(float factor, float units) {
    SXRJNI.SXRSceneParserListenerBase_onPolygonOffset(swigCPtr, this, factor, units);
  }

  abstract public void onAlphaBlend(int srcColorFactor, int dstColorFactor, int srcAlphaFactor, int dstAlphaFactor, int colorEquation, int alphaEquation);

  abstract public void onAnimationStart(String name);

  abstract public void onVector3fAnimation(int node_id, boolean IsScale, long cPtr);

  abstract public void onPoseAnimation(String target, String name, long cPtr);

  abstract public void onQuaternionAnimation(int node_id, long cPtr);

  abstract public void onPoseAnimation(int node_id, long cPtr);

  protected SXRSceneParserListenerBase() {
    this(SXRJNI.new_SXRSceneParserListenerBase(), true);
    // The connect call needs the pointer that the delegated constructor just stored, so it must
    // follow this().
    SXRJNI.SXRSceneParserListenerBase_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
