/*
 * Holds a native weak reference to a video texture property and asks it, through SXRJNI, whether
 * the texture was updated and to update a texture matrix.
 */
package com.samsung.android.sxr;

class SXRTexture2DVideoPropertyWeakRef {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	public SXRTexture2DVideoPropertyWeakRef(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(SXRTexture2DVideoPropertyWeakRef obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	public void finalize() {
		// The native object is deleted at most once and only when owned; zeroing the flag and the
		// pointer makes a repeated finalize do nothing.
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				SXRJNI.delete_SXRTexture2DVideoPropertyWeakRef(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public SXRTexture2DVideoPropertyWeakRef(SXRTexture2DVideoProperty aProperty) {
		this(SXRJNI.new_SXRTexture2DVideoPropertyWeakRef(SXRTexture2DVideoProperty.getCPtr(aProperty), aProperty), true);
	}

	public boolean textureUpdated() {
		return SXRJNI.SXRTexture2DVideoPropertyWeakRef_textureUpdated(swigCPtr, this);
	}

	public boolean updateTextureMatrix(SXRMatrix4f value) {
		return SXRJNI.SXRTexture2DVideoPropertyWeakRef_updateTextureMatrix(swigCPtr, this, value);
	}
}
