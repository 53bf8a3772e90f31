/*
 * Native cull-face property whose single int setting is written by set and read back by get
 * through SXRJNI.
 */
package com.samsung.android.sxr;

final class SXRCullFaceProperty extends SXRProperty {
	protected SXRCullFaceProperty(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}

	public SXRCullFaceProperty() {
		this(SXRJNI.new_SXRCullFaceProperty(), true);
	}

	public int get() {
		return SXRJNI.SXRCullFaceProperty_get(swigCPtr, this);
	}

	public void set(int cullBack) {
		SXRJNI.SXRCullFaceProperty_set(swigCPtr, this, cullBack);
	}

}
