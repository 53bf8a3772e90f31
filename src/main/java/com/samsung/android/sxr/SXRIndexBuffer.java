/*
 * Index buffer over a native object, created, resized and queried through SXRJNI.
 */
package com.samsung.android.sxr;

class SXRIndexBuffer extends SXRBuffer {
    protected SXRIndexBuffer(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public SXRIndexBuffer(int primitiveType, int dataType, int align, int vertexCount, SXRGeometry.MemoryUsage memoryUsage) {
        // memoryUsage is sent as its ordinal, so native code sees the declaration order of the
        // SXRGeometry.MemoryUsage constants. A null value throws NullPointerException.
        this(SXRJNI.new_SXRIndexBuffer(primitiveType, dataType, align, vertexCount, memoryUsage.ordinal()), true);
    }

    public void setSize(int vertexCount) {
        SXRJNI.SXRIndexBuffer_setSize(swigCPtr, this, vertexCount);
    }

    public int getIndexCount() {
        return SXRJNI.SXRIndexBuffer_getIndexCount(swigCPtr, this);
    }
}
