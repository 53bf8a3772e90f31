/*
 * Data reader backed by a native object that is built from a FileInputStream, with Java owning the
 * native object (true).
 */
package com.samsung.android.sxr;

import java.io.FileInputStream;
import java.nio.ByteBuffer;

/**
 * Default native implementation of the SXR data reader (provided by library)
 * 
 */

final class SXRFileDataReaderNative extends SXRDataReaderBase {

    @Override
    public long getSize()
    {
        return 0;
    }

    @Override
    public int read(ByteBuffer buffer)
    {
        return 0;
    }

    @Override
    public void seek(long offset)
    {
    }

    @Override
    public void close()
    {
    }

    protected SXRFileDataReaderNative(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    /**
     * Overrides the base detach so that the native-specific JNI detach entry is used for this
     * pointer.
     */
    @Override
    public void detach() {
        SXRJNI.SXRFileDataReaderNative_detach(swigCPtr, this);
    }

    public SXRFileDataReaderNative(FileInputStream fileInputStream) {
        this(SXRJNI.new_SXRFileDataReaderNative(fileInputStream), true);
    }
}
