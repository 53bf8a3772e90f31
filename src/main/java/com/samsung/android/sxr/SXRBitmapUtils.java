package com.samsung.android.sxr;

import android.graphics.Bitmap;

public final class SXRBitmapUtils {
	/**
	 * This method applies the specified color in RGB space to the bitmap.
	 *
	 * @param bitmap The bitmap we will apply the color overlay to.
	 * @param fR Value for red [0:1].
	 * @param fG Value for green [0:1]
	 * @param fB Value for blue [0:1]
	 *
	 */
	public static boolean applyOverlayColor(Bitmap bitmap, float fR, float fG, float fB) {
		return applyOverlayColorNative(bitmap, fR, fG, fB);
	}

	/**
	 * Offsets are given in hue, saturation and value space, unlike the RGB overlay above; the
	 * native result is returned as is.
	 */
	public static boolean applyColorOffset(Bitmap bitmap, float fH, float fS, float fV) {
		return applyColorOffsetNative(bitmap, fH, fS, fV);
	}

	/**
	 * The native entry points take Object; the public wrappers limit callers to Bitmap.
	 */
	static final native boolean applyOverlayColorNative(Object bitmap, float fR, float fG, float fB);

	static final native boolean applyColorOffsetNative(Object bitmap, float fH, float fS, float fV);
}
