/*
 * Holds one float in a native property. The float constructor creates the native object first and
 * then stores the value through JNI.
 */
package com.samsung.android.sxr;

final class SXRFloatProperty extends SXRProperty {
	
	protected SXRFloatProperty(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}
	
	public SXRFloatProperty(float value) {
		this();
		set(value);
	}
	
	public SXRFloatProperty() {
		this(SXRJNI.new_SXRFloatProperty(), true);
	}
	
	public void set(float value) {
		SXRJNI.SXRFloatProperty_set(swigCPtr, this, value);
	}
	
	public float get() {
		return SXRJNI.SXRFloatProperty_get(swigCPtr, this);
	}
}
