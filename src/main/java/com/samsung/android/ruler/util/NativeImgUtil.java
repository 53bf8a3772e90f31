/*
 * Loads the NativeImgUtil library on class load and declares the native rotateBitmap.
 */
package com.samsung.android.ruler.util;

import android.graphics.Bitmap;

public class NativeImgUtil {
    static {
        System.loadLibrary("NativeImgUtil");
    }

    public static native int rotateBitmap(Bitmap bitmapSrc, int degree, Bitmap bitmapDest);
}
