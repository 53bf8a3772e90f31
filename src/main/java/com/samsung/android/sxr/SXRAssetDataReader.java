package com.samsung.android.sxr;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Each constructor fills only the fields for its source, either a stream or an asset manager plus
 * name.
 */
public final class SXRAssetDataReader implements SXRDataReader {

    AssetManager mAssetManager;
    String mResourceName;
    AssetManager.AssetInputStream mAssetInputStream;

    /**
     * Creates an SXRAssetDataReader from a resource ID.
     */
    public SXRAssetDataReader(Resources res, int id) {
        // The raw resource stream must be an AssetInputStream, otherwise the cast throws
        // ClassCastException.
        mAssetInputStream = (AssetManager.AssetInputStream)res.openRawResource(id);
    }

    /**
     * Creates an SXRAssetDataReader from an asset input stream.
     */
    public SXRAssetDataReader(AssetManager.AssetInputStream assetStream) {
        mAssetInputStream = assetStream;
    }

    /**
     * Creates an SXRAssetDataReader from an Android asset.
     * @param assetManager the AssetManager to use.
     * @param assetName the name of the asset to read from.
     */
    public SXRAssetDataReader(AssetManager assetManager, String assetName) {
        // Only the name is stored; no asset is opened here.
        mAssetManager = assetManager;
        mResourceName = assetName;
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public int read(ByteBuffer data) throws IOException {
        return 0;
    }

    @Override
    public void seek(long position) throws IOException {
    }

    @Override
    public void close() throws IOException {
    }
}
