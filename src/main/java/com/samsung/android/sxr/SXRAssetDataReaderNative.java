/*
 * Native-backed reader for an Android asset, built either from an asset input stream or from an
 * AssetManager and an asset name. Each constructor passes its arguments to its own native
 * constructor, and this wrapper owns the result.
 */
package com.samsung.android.sxr;

import android.content.res.AssetManager;

import java.nio.ByteBuffer;

/**
 * Native loader for an Android asset.
 */
final class SXRAssetDataReaderNative extends SXRDataReaderBase {
  protected SXRAssetDataReaderNative(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  @Override
  public long getSize() {
    return 0;
  }

  @Override
  public int read(ByteBuffer data) {
    return 0;
  }

  @Override
  public void seek(long position) {
  }

  @Override
  public void close() {
  }

  public SXRAssetDataReaderNative(AssetManager.AssetInputStream assetInputSteam) {
        this(SXRJNI.new_SXRAssetDataReaderNative__SWIG_0(assetInputSteam), true);
      }

      public SXRAssetDataReaderNative(AssetManager assetManager, String assetName) {
        this(SXRJNI.new_SXRAssetDataReaderNative__SWIG_1(assetManager, assetName), true);
      }

      /**
       * Forwards detach to the native reader through this wrapper's pointer.
       */
      public void detach() {
        SXRJNI.SXRAssetDataReaderNative_detach(swigCPtr, this);
      }

}
