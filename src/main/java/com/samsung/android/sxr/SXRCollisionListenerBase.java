/*
 * Abstract base for collision callbacks, backed by a native listener object.
 */
package com.samsung.android.sxr;

abstract class SXRCollisionListenerBase {
	protected long swigCPtr;
	protected boolean swigCMemOwn;

	protected SXRCollisionListenerBase(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(SXRCollisionListenerBase obj) {
		return ((obj == null) ? 0 : obj.swigCPtr);
	}

	@Override
	public void finalize() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				SXRJNI.delete_SXRCollisionListenerBase(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public SXRCollisionListenerBase() {
		this(SXRJNI.new_SXRCollisionListenerBase(), true);
		// director_connect ties the native object to this Java instance, so native callbacks reach
		// a subclass override of onCollision, such as the one in SXRCollisionListenerHolder.
		SXRJNI.SXRCollisionListenerBase_director_connect(this, swigCPtr, swigCMemOwn, true);
	}

	public void onCollision(SXRCollider collider1, SXRCollider collider2, int status) {
		SXRJNI.SXRCollisionListenerBase_onCollision(swigCPtr, this, collider1, collider2, status);
	}
}
