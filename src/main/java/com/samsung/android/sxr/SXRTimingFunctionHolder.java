/*
 * Wraps a native timing-function pointer and forwards each interpolation query to it through JNI.
 */
package com.samsung.android.sxr;

final class SXRTimingFunctionHolder extends SXRAnimationTimingFunction {

	SXRTimingFunctionHolder(long cPtr, boolean cMemoryOwn){
		super(cPtr, cMemoryOwn);
	}
	
	@Override
	public float getInterpolationTime(float timeElapsedMS) {
		// The native side computes the value; nothing is cached on the Java side.
		return SXRJNI.SXRAnimationTimingFunction_getInterpolationTime(swigCPtr, this, timeElapsedMS);
	}

}
