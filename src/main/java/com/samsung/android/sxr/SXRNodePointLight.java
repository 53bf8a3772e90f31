/*
 * Wraps a native point light, adding attenuation terms and a distance to the inherited
 * direct-light settings. Every method forwards to SXRJNI with swigCPtr, so the values are stored
 * natively and the getters read them back from there.
 */
package com.samsung.android.sxr;

public class SXRNodePointLight extends SXRNodeDirectLight {
	protected SXRNodePointLight(long cPtr, boolean cMemoryOwn) {
	    super(cPtr, cMemoryOwn);
	}

	public SXRNodePointLight() {
		this(SXRJNI.new_SXRNodePointLight(), true);
	}

	public void setAttenuation(float quadratic, float linear, float constant) {
		// The three terms are written in one call, in the order quadratic, linear, constant. Each
		// is read back by its own getter.
		SXRJNI.SXRNodePointLight_setAttenuation(swigCPtr, this, quadratic, linear, constant);
	}

	public void setDistance(float distance) {
		SXRJNI.SXRNodePointLight_setDistance(swigCPtr, this, distance);
	}

	public float getConstantAttenuation() {
		return SXRJNI.SXRNodePointLight_getConstantAttenuation(swigCPtr, this);
	}

	public float getLinearAttenuation() {
		return SXRJNI.SXRNodePointLight_getLinearAttenuation(swigCPtr, this);
	}

	public float getQuadraticAttenuation() {
		return SXRJNI.SXRNodePointLight_getQuadraticAttenuation(swigCPtr, this);
	}

	public float getDistance() {
		return SXRJNI.SXRNodePointLight_getDistance(swigCPtr, this);
	}
}
