/*
 * Decodes Android bitmaps from a file path, an input stream, an asset or a raw resource. Each
 * public entry point opens a stream and passes it to loadBitmap with a reader type, and returns
 * null instead of propagating any exception. loadBitmap tries SXRImageLoaderFactory first and
 * falls back to Android's BitmapFactory with the default options from SXRTextureFactory.
 */
package com.samsung.android.sxr;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wrapper class over Android APIs for loading bitmaps.
 */
public final class SXRBitmapFactory {

  private static final int BUFF_SZ=1024;

  public static Bitmap decodeFile(String path) {
        Bitmap mBitmap = null;
        try {
            mBitmap = loadBitmap(new FileInputStream(path), 0);
        } catch (Exception eio) {
            mBitmap = null;
        }
        return mBitmap;
  }

  public static Bitmap decodeStream(InputStream aStream) {
        Bitmap mBitmap = null;
        try {
            // Arbitrary streams are wrapped in a 1024-byte buffer and tagged reader type 2,
            // whereas files use 0 and assets or resources use 1.
            mBitmap = loadBitmap(new BufferedInputStream(aStream, BUFF_SZ), 2);
        } catch (Exception eio) {
            mBitmap = null;
        }
        return mBitmap;
  }

  public static Bitmap decodeAsset(AssetManager assets, String path) {
    Bitmap mBitmap = null;

    try {
      InputStream aStream = assets.open(path);
      mBitmap = loadBitmap(aStream, 1);
    } catch (Exception eio)
    {
      mBitmap = null;
    }
    return mBitmap;
  }

  public static Bitmap decodeResource(Resources res, int id) {
        Bitmap mBitmap = null;
        // A null Resources yields null without trying to open anything.
        if (res != null) {
            try {
                final TypedValue tVal = new TypedValue();
                InputStream aStream = res.openRawResource(id, tVal);
                mBitmap = loadBitmap(aStream, 1);
            } catch (Exception eio) {
                mBitmap = null;
            }
        }
        return mBitmap;
  }

  static Bitmap loadBitmap(InputStream aStream, int aReaderType) throws IOException {
        Bitmap mBitmap = null;
        if (aStream != null) {
            mBitmap = SXRImageLoaderFactory.decodeBitmap(aStream, aReaderType);
            if (mBitmap == null) {
                // The fallback runs only when the custom decoder returned null, and the stream is
                // closed only on this path.
                mBitmap = BitmapFactory.decodeStream(aStream, null,
                                                    SXRTextureFactory.getDefaultOptions());
                aStream.close();
            }
        }
        return mBitmap;
  }

}
