/*
 * Ties a ByteBuffer to a native reader object that SXRJNI creates and this wrapper owns. The
 * pointer and ownership flag are held by SXRDataReaderBase, and detach is forwarded to the native
 * reader.
 */
package com.samsung.android.sxr;

import java.nio.ByteBuffer;

final class SXRByteBufferDataReaderNative extends SXRDataReaderBase {
	protected SXRByteBufferDataReaderNative(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}

	public long getSize()
	{
		return 0;
	}

	@Override
	public int read(ByteBuffer data)
	{
		return 0;
	}

	@Override
	public void seek(long position)
	{

	}

	@Override
	public void close()
	{
	}

	public SXRByteBufferDataReaderNative(ByteBuffer byteBuffer) {
		this(SXRJNI.new_SXRByteBufferDataReaderNative(byteBuffer), true);
	}

	public void detach() {
		SXRJNI.SXRByteBufferDataReaderNative_detach(swigCPtr, this);
	}
}
