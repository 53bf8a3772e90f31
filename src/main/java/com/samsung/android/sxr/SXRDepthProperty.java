/*
 * Java handle to a native depth property; each accessor passes swigCPtr and this straight to
 * SXRJNI, so no state is kept on the Java side.
 */
package com.samsung.android.sxr;

final class SXRDepthProperty extends SXRProperty {

	protected SXRDepthProperty(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}
	public SXRDepthProperty() {
		this(SXRJNI.new_SXRDepthProperty(), true);
	}
	public boolean isDepthTestEnabled() {
		return SXRJNI.SXRDepthProperty_isDepthTestEnabled(swigCPtr, this);
	}
	public boolean isWriteEnabled() {
		return SXRJNI.SXRDepthProperty_isWriteEnabled(swigCPtr, this);
	}
	public void setDepthTestEnabled(boolean enabled) {
		SXRJNI.SXRDepthProperty_setDepthTestEnabled(swigCPtr, this, enabled);
	}
	public void setWriteEnabled(boolean enabled) {
		SXRJNI.SXRDepthProperty_setWriteEnabled(swigCPtr, this, enabled);
	}
	/**
	 * The int is forwarded unchanged, with no range check on the Java side; getDepthFunctionType
	 * returns whatever native holds.
	 */
	public void setDepthFunctionType(int function) {
        SXRJNI.SXRDepthProperty_setDepthFunctionType(swigCPtr, this, function);
	}
	public int getDepthFunctionType() {
	    return SXRJNI.SXRDepthProperty_getDepthFunctionType(swigCPtr, this);
	}
}
