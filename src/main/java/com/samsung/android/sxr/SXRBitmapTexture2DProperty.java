/*
 * Java side of a native 2D texture property fed from Android bitmaps. Each method forwards to
 * SXRJNI with the native pointer held by SXRTextureProperty, so wrap modes, the mipmap flag and
 * uploaded images all live on the native side.
 */
package com.samsung.android.sxr;

import android.graphics.Bitmap;
import android.graphics.Rect;

final class SXRBitmapTexture2DProperty extends SXRTextureProperty {
	public SXRBitmapTexture2DProperty(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}

	public SXRBitmapTexture2DProperty(int wrapS, int wrapT) {
		this(SXRJNI.new_SXRBitmapTexture2DProperty(wrapS, wrapT), true);
	}

	public int getWidth() {
		return SXRJNI.SXRBitmapTexture2DProperty_getWidth(swigCPtr, this);
	}

	public int getHeight() {
		return SXRJNI.SXRBitmapTexture2DProperty_getHeight(swigCPtr, this);
	}

	public boolean isGenerateMipmapsEnabled() {
		return SXRJNI.SXRBitmapTexture2DProperty_isGenerateMipmapsEnabled(swigCPtr, this);
	}

	public void setWrapType(int wrapS, int wrapT) {
		SXRJNI.SXRBitmapTexture2DProperty_setWrapType(swigCPtr, this, wrapS, wrapT);
	}

	public void setGenerateMipmapsEnabled(boolean enabled) {
		SXRJNI.SXRBitmapTexture2DProperty_setGenerateMipmapsEnabled(swigCPtr, this, enabled);
	}

	public void setBitmap(Bitmap image, boolean transferOwnership, int level) {
		SXRJNI.SXRBitmapTexture2DProperty_setBitmap(swigCPtr, this, image, transferOwnership, level);
	}

	public void addPatch(Bitmap patch, int x, int y, Rect sourceRect, boolean transferOwnership) {
		// SGMathNative.getArrayRect turns the Rect into the array form the native call takes,
		// while x, y and the ownership flag pass through unchanged.
		SXRJNI.SXRBitmapTexture2DProperty_addPatch(swigCPtr, this, patch, x, y, SGMathNative.getArrayRect(sourceRect), transferOwnership);
	}
}
