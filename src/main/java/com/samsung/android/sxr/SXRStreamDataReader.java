/*
 * Holds an input stream for the scene loader. SXRSceneResourceProviderHolder recognizes this type
 * and passes mInputStream to a native stream reader; the SXRDataReader methods here read nothing
 * themselves.
 */
package com.samsung.android.sxr;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Data reader that wraps an input stream
 *
 */
public final class SXRStreamDataReader implements SXRDataReader 
{
    /**
     * Package-private so the provider holder can take the stream directly.
     */
    InputStream mInputStream;
     
    public SXRStreamDataReader(InputStream inputStream) {
	 mInputStream = inputStream;
    }

    @Override
    public long getSize() {
	return 0;
    }

    @Override
    public int read(ByteBuffer byteBuffer) throws IOException{
	return 0;
    }

    @Override
    public void seek(long jump) throws IOException{
    }

    @Override
    public void close() throws IOException{
    }

}
