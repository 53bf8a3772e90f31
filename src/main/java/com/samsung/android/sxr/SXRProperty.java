/*
 * Base wrapper for native properties. It holds the native pointer and an ownership flag, deletes
 * the native object in finalize only when it owns it, and compares and hashes instances by their
 * native handle.
 */
package com.samsung.android.sxr;

public class SXRProperty {
	SXRProperty(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	static long getCPtr(SXRProperty obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void finalize() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				SXRJNI.delete_SXRProperty(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public boolean equals(Object rhs) {
		return rhs != null
				&& rhs instanceof SXRProperty 
				&& ((SXRProperty) rhs).getHandle() == getHandle();
	}

	public int hashCode() {
		long handle = getHandle();
		// Adds 1 to the low 32 bits when any upper bit is set. For example, handle 0x2_00000003
		// hashes to 4.
		return handle >>> 32 > 0 ? (int)handle + 1 : (int)handle;
	}

	SXRProperty() {
		this(SXRJNI.new_SXRProperty(), true);
	}

	long getHandle() {
		return SXRJNI.SXRProperty_getHandle(swigCPtr, this);
	}

	long swigCPtr;
	private boolean swigCMemOwn; 
}
