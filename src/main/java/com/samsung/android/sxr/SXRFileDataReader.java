/*
 * Public SXRDataReader implementation that keeps the FileInputStream passed to its constructor.
 */
package com.samsung.android.sxr;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Default data ported (to Java) implementation (provided by library)
 * 
 */

public final class SXRFileDataReader implements SXRDataReader {

    /**
     * Set only by the constructor and not checked for null there.
     */
    FileInputStream mFileInputStream;
    
    public SXRFileDataReader (FileInputStream fileInputStream) {
        mFileInputStream = fileInputStream;
    }
    
    @Override
    public int read(ByteBuffer buffer) throws IOException
    {
        return 0;
    }

    @Override
    public long getSize()
    {
        return 0;
    }

    @Override
    public void seek(long offset) throws IOException
    {
    }

    @Override
    public void close() throws IOException
    {
    }
}
