/*
 * Wraps a native polygon offset property holding a factor and a units value. set writes both
 * values at once through SXRJNI, and each getter reads one of them back.
 */
package com.samsung.android.sxr;

final class SXRPolygonOffsetProperty extends SXRProperty {
	protected SXRPolygonOffsetProperty(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}

	public SXRPolygonOffsetProperty() {
		this(SXRJNI.new_SXRPolygonOffsetProperty(), true);
	}

	public float getFactor() {
		return SXRJNI.SXRPolygonOffsetProperty_getFactor(swigCPtr, this);
	}

	public float getUnits() {
		return SXRJNI.SXRPolygonOffsetProperty_getUnits(swigCPtr, this);
	}

	public void set(float factor, float units) {
		SXRJNI.SXRPolygonOffsetProperty_set(swigCPtr, this, factor, units);
	}
}
