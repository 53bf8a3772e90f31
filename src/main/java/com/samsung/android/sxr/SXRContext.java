/*
 * Wraps the native rendering context, created from an Android Context with an optional Vulkan
 * renderer, and binds SXRSurface objects to threads and windows through SXRJNI. The native side
 * keeps the state; this class only checks sizes and passes each SXRSurface both as a pointer and
 * as an object.
 */
package com.samsung.android.sxr;

import android.content.Context;
import android.view.Surface;

final class SXRContext {
	private long swigCPtr;
	private boolean swigCMemOwn;

	/**
	 * Private, so instances come only from the public constructor, which makes this wrapper the
	 * owner.
	 */
	private SXRContext(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(SXRContext obj) {
		return ((obj == null) ? 0 : obj.swigCPtr);
	}

	@Override
	public void finalize() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				SXRJNI.delete_SXRContext(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public SXRContext(Context activity, boolean vulkanRenderer) {
		this(SXRJNI.new_SXRContext(activity, vulkanRenderer), true);
	}

	public void attachCurrentThread() {
		SXRJNI.SXRContext_attachCurrentThread(swigCPtr, this);
	}

	public void detachCurrentThread() {
		SXRJNI.SXRContext_detachCurrentThread(swigCPtr, this);
	}

	public boolean attachToNativeWindow(SXRSurface surface,
			Surface nativeWindow, SXRContextConfiguration configuration) {
		return SXRJNI.SXRContext_attachToNativeWindow(swigCPtr, this,
				SXRSurface.getCPtr(surface), surface, nativeWindow,
				configuration);
	}

	public void attachToSurface(SXRSurface surface, SXRSurface parentSurface,
			int width, int height, SXRContextConfiguration configuration) {
		// Width and height are checked before any native call: zero passes, while -1 throws
		// IllegalArgumentException and nothing is attached.
		if (width < 0)
			throw new IllegalArgumentException("Negative width argument");
		else if (height < 0)
			throw new IllegalArgumentException("Negative height argument");
		else
			SXRJNI.SXRContext_attachToSurface__SWIG_0(swigCPtr, this,
					SXRSurface.getCPtr(surface), surface,
					SXRSurface.getCPtr(parentSurface), parentSurface, width,
					height, configuration);
	}

	/**
	 * Applies the same checks as the overload above, without a parent surface, through the other
	 * native entry point.
	 */
	public void attachToSurface(SXRSurface surface, int width, int height,
			SXRContextConfiguration configuration) {
		if (width < 0)
			throw new IllegalArgumentException("Negative width argument");
		else if (height < 0)
			throw new IllegalArgumentException("Negative height argument");
		else
			SXRJNI.SXRContext_attachToSurface__SWIG_1(swigCPtr, this,
					SXRSurface.getCPtr(surface), surface, width, height,
					configuration);
	}

	public void detachFromNativeWindow(SXRSurface surface) {
		SXRJNI.SXRContext_detachFromNativeWindow(swigCPtr, this,
				SXRSurface.getCPtr(surface), surface);
	}

}
