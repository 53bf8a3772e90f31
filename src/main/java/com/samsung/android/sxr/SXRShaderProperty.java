/*
 * Wraps one native shader stage made from a type code and its source text.
 */
package com.samsung.android.sxr;

final class SXRShaderProperty extends SXRProperty {

  /**
   * Stage codes given to the native constructor; SXRShaderProgram uses the vertex, fragment and
   * geometry codes.
   */
  static final int TYPE_VERTEX                = 0; 
  static final int TYPE_FRAGMENT              = 1; 
  static final int TYPE_GEOMETRY              = 2; 
  static final int TYPE_TESSELATION_CONTROL   = 3; 
  static final int TYPE_TESSELATION_EVALUATION= 4; 
  
  protected  SXRShaderProperty(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public SXRShaderProperty(int type, String shader) {
    this(SXRJNI.new_SXRShaderProperty(type, shader), true);
  }
}
