/*
 * Static decoders that hand an InputStream and a reader type (FILE, ASSET or STREAM) to native
 * code and wrap the result. 2D textures come back as SXRTextureBitmap, 3D textures as
 * SXRTexture3D, and plain bitmaps as returned. A null native result becomes a null return.
 */
package com.samsung.android.sxr;

import android.graphics.Bitmap;

import java.io.InputStream;

final class SXRImageLoaderFactory {
    public final static int FILE = 0;
    public final static int ASSET = 1;
    public final static int STREAM = 2;

    public static SXRTextureBitmap decodeTexture(InputStream stream, int readerType) {
    	SXRBitmapTexture2DProperty res = SXRJNI.SXRImageLoaderFactory_decodeTexture(stream, readerType);
    	if(res == null) return null;
    	return new SXRTextureBitmap(res);
    }
    public static Bitmap decodeBitmap(InputStream stream, int readerType) {
        return SXRJNI.SXRImageLoaderFactory_decodeBitmap(stream, readerType);
    }
    public static SXRTexture3D decodeTexture3D(InputStream stream, int depth, int readerType) {
    	// depth goes through SXRJNI.CheckDepth before decoding.
    	SXRTexture3DProperty res = SXRJNI.SXRImageLoaderFactory_decodeTexture3D(stream, SXRJNI.CheckDepth(depth), readerType);
    	if(res == null) return null;
    	return new SXRTexture3D(res);
    }
}
