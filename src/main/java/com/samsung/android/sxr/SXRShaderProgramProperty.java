/*
 * Wraps a native shader program built from vertex and fragment stage properties. More stages are
 * attached afterwards. Each call passes every stage's native pointer together with its Java object
 * to the JNI layer.
 */
package com.samsung.android.sxr;

final class SXRShaderProgramProperty extends SXRProperty {
  protected SXRShaderProgramProperty(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public SXRShaderProgramProperty(SXRShaderProperty vertexShader, SXRShaderProperty fragmentShader) {
    // Ownership flag true marks the native program as owned by this wrapper.
    this(SXRJNI.new_SXRShaderProgramProperty(SXRShaderProperty.getCPtr(vertexShader), vertexShader, SXRShaderProperty.getCPtr(fragmentShader), fragmentShader), true);
  }

  public void addGeometryShader(SXRShaderProperty geometryShader) {
    SXRJNI.SXRShaderProgramProperty_addGeometryShader(swigCPtr, this, SXRShaderProperty.getCPtr(geometryShader), geometryShader);
  }

  public void addTessellationShaders(SXRShaderProperty tessellationControlShader, SXRShaderProperty tessellationEvaluationShader) {
    // Tessellation control and evaluation stages are supplied together as one pair.
    SXRJNI.SXRShaderProgramProperty_addTessellationShaders(swigCPtr, this, SXRShaderProperty.getCPtr(tessellationControlShader), tessellationControlShader, SXRShaderProperty.getCPtr(tessellationEvaluationShader), tessellationEvaluationShader);
  }
}
