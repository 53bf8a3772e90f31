/*
 * Float array property whose contents live in a native buffer. get and set copy through a cached
 * FloatBuffer view of that memory, and set calls invalidate after writing.
 */
package com.samsung.android.sxr;

import java.nio.Buffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

final class SXRFloatArrayProperty extends SXRArrayProperty {
	
	
	protected SXRFloatArrayProperty(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}

	public SXRFloatArrayProperty(float[] array) {
		this(array.length);
		set(array);
	}
	
	public float[] get() {
		FloatBuffer buf = getBuffer();
		float[] res = new float[buf.capacity()];
		buf.get(res);
		return (res);	
	}
	
	/**
	 * Copies min(capacity, array.length) floats. With capacity 4 and an array of 6, the first 4
	 * are copied; with an array of 2, slots 2 and 3 keep their old values.
	 */
	public void set(float[] array) {
		FloatBuffer buf = getBuffer();
		int len = buf.capacity();
		
		if (len > array.length)
		len = array.length;
		buf.put(array, 0, len);
		invalidate();
	}

	public SXRFloatArrayProperty(int capacity) {
		this(SXRJNI.new_SXRFloatArrayProperty(capacity), true);
	}
	public void setSize(int length) {
		SXRJNI.SXRFloatArrayProperty_setSize(swigCPtr, this, length);
	}

    private FloatBuffer mBuffer;
    /**
     * The view is created once in native byte order and then reused; clear resets the position to
     * 0 and the limit to capacity on every call, so get and put always start at element 0.
     */
    public FloatBuffer getBuffer() {
        if (mBuffer == null) {
            mBuffer = SXRJNI.SXRFloatArrayProperty_getBuffer(swigCPtr, this).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) mBuffer).clear();
        return mBuffer;
    }

}
