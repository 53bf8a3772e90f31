/*
 * Wraps a native post effect and tracks whether this wrapper owns the native memory; finalize
 * deletes the native object only in that case. equals and hashCode use the handle returned by
 * native code, not the swigCPtr field. A material is attached through an SXRMaterialCommon.Holder
 * created on the first setMaterial call. Only that first call passes the holder's native material
 * to the effect; later calls just swap the material inside the holder.
 */
package com.samsung.android.sxr;

public class SXRPostEffect {
	public SXRPostEffect(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}
	static long getCPtr(SXRPostEffect obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void finalize() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				// The ownership flag is cleared before the delete call, and the pointer is zeroed
				// afterwards whether or not the wrapper owned it. A second finalize call therefore
				// does nothing.
				swigCMemOwn = false;
				SXRJNI.delete_SXRPostEffect(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public boolean equals(Object rhs) {
		return rhs != null
				&& rhs instanceof SXRPostEffect 
				&& ((SXRPostEffect) rhs).getHandle() == getHandle();
	}

	public int hashCode() {
		long handle = getHandle();
		// Folds the 64-bit handle into an int by keeping the low 32 bits and adding 1 when any
		// upper bit is set. For example, handle 0x1_00000005 gives 5 + 1 = 6, while handle 5 gives
		// 5.
		return handle >>> 32 > 0 ? (int)handle + 1 : (int)handle;
	}

	public void setMaterial(SXRMaterialCommon mat) {
		if(mat == null) {
			throw new IllegalArgumentException("Material can't be null");
		}
		if(mMaterialHolder == null) {
			mMaterialHolder = new SXRMaterialCommon.Holder("default", mat);
			// Native setMaterial runs only here, once. After that the holder's native material
			// stays attached, and new materials are placed inside the holder.
			setMaterial(mMaterialHolder.getMaterialNative());
		} else {
			mMaterialHolder.setMaterial(mat);
		}
	}

	public SXRMaterialCommon getMaterial() {
		return mMaterialHolder == null ? null : mMaterialHolder.getMaterial();
	}
	
	protected long swigCPtr;
	private boolean swigCMemOwn; 
	private SXRMaterialCommon.Holder mMaterialHolder;
	
	public SXRPostEffect() {
		this(SXRJNI.new_SXRPostEffect(), true);
	}

	private void setMaterial(SXRMaterialNative instance) {
		SXRJNI.SXRPostEffect_setMaterial(swigCPtr, this, SXRMaterialNative.getCPtr(instance), instance);
	}

	public void setRenderTarget(SXRRenderTarget renderTarget) {
		SXRJNI.SXRPostEffect_setRenderTarget(swigCPtr, this, SXRRenderTarget.getCPtr(renderTarget), renderTarget);
	}

	public SXRRenderTarget getRenderTarget() {
		long cPtr = SXRJNI.SXRPostEffect_getRenderTarget(swigCPtr, this);
		// A zero native pointer becomes null; otherwise a new owning wrapper is returned on each
		// call.
		return cPtr != 0 ? new SXRRenderTarget(cPtr, true) : null;
	}

	public void setViewport(float x, float y, float width, float height) {
		SXRJNI.SXRPostEffect_setViewport(swigCPtr, this, x, y, width, height);
	}

	public void resetViewport() {
		SXRJNI.SXRPostEffect_resetViewport(swigCPtr, this);
	}

	/**
	 * Package-private handle used by equals and hashCode to compare and hash effects.
	 */
	long getHandle() {
		return SXRJNI.SXRPostEffect_getHandle(swigCPtr, this);
	}
	public SXRVector2f getViewportPosition() {
		return SXRJNI.SXRPostEffect_getViewportPosition(swigCPtr, this);
	}
	public SXRVector2f getViewportSize() {
		return SXRJNI.SXRPostEffect_getViewportSize(swigCPtr, this);
	}
}
