/*
 * Base wrapper for a native collider. Each instance is registered with its pointer in
 * SGMemoryRegistrator's single instance, and finalize deletes the native object only when this
 * wrapper owns it.
 */
package com.samsung.android.sxr;

public class SXRCollider {
	protected long swigCPtr;
	protected boolean swigCMemOwn;

	SXRCollider(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
		SGMemoryRegistrator.getInstance().Register(this, swigCPtr);
	}

	static long getCPtr(SXRCollider obj) {
		return ((obj == null) ? 0 : obj.swigCPtr);
	}

	@Override
	public void finalize() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				SXRJNI.delete_SXRCollider(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public SXRCollider() {
		this(SXRJNI.new_SXRCollider(), true);
	}
}
