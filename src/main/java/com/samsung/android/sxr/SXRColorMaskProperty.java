/*
 * Native color-mask property that is set and read as one int of bit flags.
 */
package com.samsung.android.sxr;

class SXRColorMaskProperty extends SXRProperty {
	static final int COLOR_MASK_ENABLED = 1;
			
	/**
	 * The bits are enabled 1, red 2, green 4, blue 8 and alpha 16, so enabled with only red and
	 * alpha is 1 | 2 | 16 = 19.
	 */
	static final int COLOR_MASK_WRITE_ALPHA = COLOR_MASK_ENABLED << 4;
	static final int COLOR_MASK_WRITE_BLUE = COLOR_MASK_ENABLED << 3;
	static final int COLOR_MASK_WRITE_GREEN = COLOR_MASK_ENABLED << 2;
	static final int COLOR_MASK_WRITE_RED = COLOR_MASK_ENABLED << 1;


	protected SXRColorMaskProperty(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}

	public SXRColorMaskProperty() {
		this(SXRJNI.new_SXRColorMaskProperty(), true);
	}

	public void setMask(int mask) {
		SXRJNI.SXRColorMaskProperty_setMask(swigCPtr, this, mask);
	}

	public int getMask() {
		return SXRJNI.SXRColorMaskProperty_getMask(swigCPtr, this);
	}
}
