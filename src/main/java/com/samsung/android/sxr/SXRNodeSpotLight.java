/*
 * Wraps a native spot light, adding a falloff angle and exponent to the point-light settings
 * through SXRJNI.
 */
package com.samsung.android.sxr;

public class SXRNodeSpotLight extends SXRNodePointLight {
	protected SXRNodeSpotLight(long cPtr, boolean cMemoryOwn) {
	    super(cPtr, cMemoryOwn);
	}

	public SXRNodeSpotLight() {
		this(SXRJNI.new_SXRNodeSpotLight(), true);
	}

	public void setFalloff(float angel, float exponent) {
		// Angle and exponent are set together here and read back separately by the two getters
		// below.
		SXRJNI.SXRNodeSpotLight_setFalloff(swigCPtr, this, angel, exponent);
	}

	public float getFalloffAngel() {
		return SXRJNI.SXRNodeSpotLight_getFalloffAngel(swigCPtr, this);
	}

	public float getFalloffExponent() {
		return SXRJNI.SXRNodeSpotLight_getFalloffExponent(swigCPtr, this);
	}
}
