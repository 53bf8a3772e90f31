package com.samsung.android.sxr;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Geometry used by {@link SXRGeometryMorpher}
 */
public class SXRGeometryTarget
{
    private SXRSurface mSurface;
    /**
     * Number of current surface attachments; above zero, rendering is using the buffers.
     */
    private int mUseCount = 0;
    SXRGeometryNative mGeometryNative;

    SXRGeometryTarget(SXRGeometryNative geometryNative)
    {
        mGeometryNative = geometryNative;
    }

    /**
     * Get the index buffer associated with the geometry
     */
    public ByteBuffer getIndexBuffer()
    {
        return getBufferData(mGeometryNative.getIndexBuffer());
    }

    /**
     * Get the vertex buffer associated with the geometry given by the name (e.g. a_position)
     */
    public ByteBuffer getVertexBuffer(String name)
    {
        return getBufferData(mGeometryNative.getVertexBuffer(name));
    }

    /**
     * Get info about the geometry
     */
    public SXRGeometry.Info getInfo()
    {
        return mGeometryNative.getInfo();
    }

    /**
     * Get the dimension of vertex attribute at the given index (e.g. 3 == vec3, 4 == vec4)
     */
    public int getDimension(int index)
    {
        return mGeometryNative.getDimension(index);
    }

    /**
     * Get the name of the vertex attribute at the given index (e.g. a_position)
     */
    public String getName(int index)
    {
        return mGeometryNative.getBufferName(index);
    }

    /**
     * Clone the geometry.
     */
    @Override
    public SXRGeometryTarget clone()
    {
        return new SXRGeometryTarget(mGeometryNative.clone());
    }

    // Buffers are read-only while attached to a surface, unless accessed from its render thread.
    private ByteBuffer getBufferData(ByteBuffer buffer)
    {
        // While attached, callers off the render thread get a read-only view. asReadOnlyBuffer
        // resets the order to big-endian, so native order is set again on both paths.
        if (mUseCount > 0)
        {
            if (!mSurface.IsRenderThread())
            {
                return buffer.asReadOnlyBuffer().order(ByteOrder.nativeOrder());
            }
        }
        return buffer.order(ByteOrder.nativeOrder());
    }

    void onAttachToSurface(SXRSurface surface)
    {
        // Only the first surface is kept; further attaches just raise the count.
        if (mUseCount == 0)
        {
            mSurface = surface;
        }
        mUseCount++;
    }

    void onDetachFromSurface()
    {
        // Must match an earlier onAttachToSurface. mSurface stays set when the count reaches zero
        // but is not read then.
        mUseCount--;
    }
}
