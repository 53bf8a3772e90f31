/*
 * Wraps a native buffer through its pointer. Equality and hashing go by the native handle, so two
 * wrappers over one handle compare equal, and the mapping state and ByteBuffer view come from
 * SXRJNI.
 */
package com.samsung.android.sxr;

import java.nio.ByteBuffer;

class SXRBuffer {
	protected long swigCPtr;
	private boolean swigCMemOwn;

	protected SXRBuffer(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	static long getCPtr(SXRBuffer obj) {
		return ((obj == null) ? 0 : obj.swigCPtr);
	}

	@Override
	public void finalize() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				SXRJNI.delete_SXRBuffer(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public boolean equals(Object obj) {
		return (obj != null && obj instanceof SXRBuffer && ((SXRBuffer) obj)
				.getHandle() == getHandle());
	}

	public int hashCode() {
		long x = getHandle();
		// Folds the 64-bit handle into an int: handle 5 gives 5, and handle 0x100000005 gives 5 +
		// 1 = 6.
		return (x >>> 32) > 0L ? (int) x + 1 : (int) x;
	}
	public boolean isMappable() {
		return SXRJNI.SXRBuffer_isMappable(swigCPtr, this);
	}

	public void invalidate() {
	    SXRJNI.SXRBuffer_invalidate(swigCPtr, this);
	}

	long getHandle() {
		return SXRJNI.SXRBuffer_getHandle(swigCPtr, this);
	}

	public ByteBuffer getByteBuffer() {
		return SXRJNI.SXRBuffer_getByteBuffer(swigCPtr, this);
	}
}
