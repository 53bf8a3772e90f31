/*
 * Wraps a native 3D texture property. The constructors create the native object through SXRJNI and
 * take ownership of it, and every other method forwards to it with swigCPtr. SXRTexture3D uploads
 * data through setBitmap and addPatch, and reads width, height and depth back from here.
 */
package com.samsung.android.sxr;

import android.graphics.Bitmap;

final class SXRTexture3DProperty extends SXRTextureProperty {
	public SXRTexture3DProperty(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}

	public SXRTexture3DProperty() {
		this(SXRJNI.new_SXRTexture3DProperty__SWIG_0(), true);
	}

	public SXRTexture3DProperty(int wrapS, int wrapT, int wrapR) {
		this(SXRJNI.new_SXRTexture3DProperty__SWIG_1(wrapS, wrapT, wrapR), true);
	}

	public int getWidth() {
		return SXRJNI.SXRTexture3DProperty_getWidth(swigCPtr, this);
	}

	public int getHeight() {
		return SXRJNI.SXRTexture3DProperty_getHeight(swigCPtr, this);
	}

	public int getDepth() {
		return SXRJNI.SXRTexture3DProperty_getDepth(swigCPtr, this);
	}

	/**
	 * Both mipmap flag accessors route to 3D-specific native functions in place of the base ones.
	 */
	@Override
	public boolean isGenerateMipmapsEnabled() {
		return SXRJNI.SXRTexture3DProperty_isGenerateMipmapsEnabled(swigCPtr, this);
	}

	public void setWrapType(int wrapS, int wrapT, int wrapR) {
		SXRJNI.SXRTexture3DProperty_setWrapType(swigCPtr, this, wrapS, wrapT, wrapR);
	}

	@Override
	public void setGenerateMipmapsEnabled(boolean value) {
		SXRJNI.SXRTexture3DProperty_setGenerateMipmapsEnabled(swigCPtr, this, value);
	}

	public void setBitmap(Bitmap image, int depth, boolean recycle, int mipLevel) {
		SXRJNI.SXRTexture3DProperty_setBitmap(swigCPtr, this, image, depth, recycle, mipLevel);
	}

	/**
	 * near is the Z offset of the patch; SXRTexture3D raises depth to at least 1 before calling.
	 */
	public void addPatch(Bitmap image, int depth, int left, int top, int near, boolean recycle) {
		SXRJNI.SXRTexture3DProperty_addPatch(swigCPtr, this, image, depth, left, top, near, recycle);
	}
}
