/*
 * Wraps a native 2D texture whose pixel memory Java can write directly. lock exposes that memory
 * as a ByteBuffer and unlock releases it, while fillAsYV12 fills it from three data readers
 * instead. Both constructors check width and height before the native object is created and owned.
 */
package com.samsung.android.sxr;

import java.nio.ByteBuffer;

class SXRTexture2DDirectProperty extends SXRTextureProperty {
	protected SXRTexture2DDirectProperty(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}

	static long getCPtr(SXRTexture2DDirectProperty obj) {
		// A null property maps to a zero handle rather than throwing.
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Caches the locked buffer; a non-null value means the texture is currently locked through
	 * lock.
	 */
	ByteBuffer mByteBuffer;

	public int getStride() {
		return SXRJNI.SXRTexture2DDirectProperty_getStride(swigCPtr, this);
	}

	public ByteBuffer lock() {
		// A repeated lock returns the cached buffer without calling native code again.
		if (mByteBuffer == null) {
			mByteBuffer = SXRJNI.SXRTexture2DDirectProperty_lock(swigCPtr, this);
		}
		return mByteBuffer;
	}

	public void unlock() {
		// Calling unlock without an earlier lock does nothing; clearing the cached reference makes
		// the next lock fetch a fresh buffer.
		if (mByteBuffer != null) {
			mByteBuffer.clear();
			mByteBuffer = null;
			SXRJNI.SXRTexture2DDirectProperty_unlock(swigCPtr, this);
		}
	}

	public void fillAsYV12(SXRDataReaderBase y, SXRDataReaderBase u, SXRDataReaderBase v) {
		SXRJNI.SXRTexture2DDirectProperty_fillAsYV12(swigCPtr, this, SXRDataReaderBase.getCPtr(y), y, SXRDataReaderBase.getCPtr(u), u,
				SXRDataReaderBase.getCPtr(v), v);
	}

	public long getBuffer() {
		return SXRJNI.SXRTexture2DDirectProperty_getBuffer(swigCPtr, this);
	}

	public SXRTexture2DDirectProperty(int width, int height, int DataType) {
		this(SXRTexture2DDirectProperty.SwigConstructSXRTexture2DDirectProperty(width, height, DataType), true);
	}

	private static long SwigConstructSXRTexture2DDirectProperty(int width, int height, int DataType) {
		// Only negative sizes are rejected, so a width or height of zero still reaches native
		// code.
		if (width < 0)
			throw new IllegalArgumentException("Negative width argument");
		if (height < 0)
			throw new IllegalArgumentException("Negative height argument");

		return SXRJNI.new_SXRTexture2DDirectProperty__SWIG_0(width, height, DataType);
	}

	public SXRTexture2DDirectProperty(int width, int height, int DataType, int min_filter, int mag_filter, int wrap_s, int wrap_t) {
		this(SXRTexture2DDirectProperty.SwigConstructSXRTexture2DDirectProperty(width, height, DataType, min_filter, mag_filter, wrap_s, wrap_t),
				true);
	}

	private static long SwigConstructSXRTexture2DDirectProperty(int width, int height, int DataType, int min_filter, int mag_filter, int wrap_s,
			int wrap_t) {
		if (width < 0)
			throw new IllegalArgumentException("Negative width argument");
		if (height < 0)
			throw new IllegalArgumentException("Negative height argument");

		return SXRJNI.new_SXRTexture2DDirectProperty__SWIG_1(width, height, DataType, min_filter, mag_filter, wrap_s, wrap_t);
	}

	/**
	 * Unlike lock, this leaves mByteBuffer unset, so a later unlock makes no native call for this
	 * lock.
	 */
	public long lockNative() {
		return SXRJNI.SXRTexture2DDirectProperty_lockNative(swigCPtr, this);
	}
}
