/*
 * Implements SXRDataReader around a caller's ByteBuffer, whose reference is kept in mByteBuffer at
 * construction.
 */
package com.samsung.android.sxr;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class SXRByteBufferDataReader  implements SXRDataReader {
    /**
     * Package-visible, so other classes in this package can reach the buffer.
     */
    ByteBuffer mByteBuffer;

    public SXRByteBufferDataReader(ByteBuffer buffer) {
        mByteBuffer = buffer;
    }
	@Override
	public int read(ByteBuffer data) throws IOException {
		return 0;
	}

	@Override
	public void seek(long position) throws IOException {
	}

	@Override
	public long getSize() {
		return 0;
	}

	@Override
	public void close() throws IOException {
	}
}
