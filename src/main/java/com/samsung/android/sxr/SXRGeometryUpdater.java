package com.samsung.android.sxr;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * SXRGeometryUpdater provides access to the raw buffers associated with a
 * geometry and caches access to the underlying data.
 */
public class SXRGeometryUpdater
{
    /**
     * Vertex views are cached per attribute name; the index buffer has its own storage.
     */
    private SXRGeometryNative mGeometry;
    private Map<String, BufferStorage> mCache;
    private BufferStorage mIndexStorage;

    /**
     * One native ByteBuffer plus typed views made on demand over the same memory. mMutable holds
     * the isMappable result.
     */
    private static class BufferStorage
    {
        public ByteBuffer mByte;
        public IntBuffer mInt;
        public ShortBuffer mShort;
        public FloatBuffer mFloat;
        public boolean mMutable = false;

        public void reset()
        {
            mByte = null;
            mFloat = null;
            mInt = null;
            mShort = null;
        }

        /**
         * Mappable storage drops all views so they are fetched again. Otherwise the views are kept
         * and clear() resets position and limit without erasing data.
         */
        public void flush()
        {
            if (mMutable)
            {
                reset();
            }
            else
            {
                if (mByte != null)
                    ((Buffer) mByte).clear();
                if (mFloat != null)
                    ((Buffer) mFloat).clear();
                if (mInt != null)
                    ((Buffer) mInt).clear();
                if (mShort != null)
                    ((Buffer) mShort).clear();
            }
        }
    }

    SXRGeometryUpdater(SXRGeometryNative geometry)
    {
        mGeometry = geometry;
        mCache = new HashMap<>();
        mIndexStorage = new BufferStorage();
    }

    /**
     * Tells the geometry that its contents have changed
     */
    public void invalidateGeometry()
    {
        mGeometry.invalidate();
    }

    /**
     * Tells the geometry that a vertex attribute buffer has changed
     * @param attribute name of vertex attribute buffer (a_position, a_normal, etc.)
     */
    public void invalidateVertexBuffer(String attribute)
    {
        mGeometry.invalidate(attribute);
    }

    /**
     * Tells the geometry that the index buffer has changed
     */
    public void invalidateIndexBuffer() {
        // A null name selects the index buffer, as with isMappable(null) below.
        mGeometry.invalidate((String)null);
    }

    /**
     * Sets the index count for the index buffer
     *
     * The cached index buffer is dropped and must be fetched again
     *
     * @param indexCount new number of indices
     */
    public void setIndexCount(int indexCount) {
        mGeometry.setIndexCount(indexCount);
        // Only index views are dropped; vertex views stay cached.
        mIndexStorage.reset();
    }

    /**
     * Sets the vertex count for the geometry
     *
     * The cached vertex buffers are dropped and must be fetched again
     *
     * @param vertexCount new number of vertices
     */
    public void setVertexCount(int vertexCount) {
        mGeometry.setVertexCount(vertexCount);
        // The whole vertex cache is emptied, since every attribute buffer depends on the vertex
        // count. Index views are kept.
        mCache.clear();
    }


    /**
     * Get a vertex attribute buffer with the given name as a ByteBuffer
     *
     * @param attribute name of vertex attribute buffer (a_position, a_normal, etc.)
     */
    public ByteBuffer getVertexBufferAsByte(String attribute)
    {
        BufferStorage s = getVertexBufferStorage(attribute);
        return s == null ? null : s.mByte;
    }

    /**
     * Get a vertex attribute buffer with the given name as a FloatBuffer
     *
     * @param attribute name of vertex attribute buffer (a_position, a_normal, etc.)
     */
    public FloatBuffer getVertexBufferAsFloat(String attribute)
    {
        BufferStorage s = getVertexBufferStorage(attribute);
        return getStorageFloatBuffer(s);
    }

    /**
     * Get a vertex attribute buffer with the given name as an IntBuffer
     *
     * @param attribute name of vertex attribute buffer (i_bone_indices, etc.)
     */
    public IntBuffer getVertexBufferAsInt(String attribute)
    {
        BufferStorage s = getVertexBufferStorage(attribute);
        return getStorageIntBuffer(s);
    }

    /**
     * Get the index buffer associated with this geometry
     */
    public ByteBuffer getIndexBufferAsByte()
    {
        if (mIndexStorage.mByte != null)
            return mIndexStorage.mByte;
        // A null result is not cached, so the next call asks the native side again. A real
        // buffer is read in native byte order, and only then is mMutable updated.
        mIndexStorage.mByte = mGeometry.getIndexBuffer();
        if (mIndexStorage.mByte != null)
        {
            mIndexStorage.mByte.order(ByteOrder.nativeOrder());
            mIndexStorage.mMutable = mGeometry.isMappable(null);
        }
        return mIndexStorage.mByte;
    }

    public IntBuffer getIndexBufferAsInt()
    {
        if (mIndexStorage.mInt != null)
            return mIndexStorage.mInt;
        ByteBuffer bytes = getIndexBufferAsByte();
        if (bytes != null)
        {
            // The view takes mByte's byte order at this moment. Later order changes to mByte do
            // not reach it.
            mIndexStorage.mInt = bytes.asIntBuffer();
        }
        return mIndexStorage.mInt;
    }

    /**
     * Get the index buffer associated with this geometry
     */
    public ShortBuffer getIndexBufferAsShort()
    {
        if (mIndexStorage.mShort != null)
            return mIndexStorage.mShort;
        ByteBuffer bytes = getIndexBufferAsByte();
        if (bytes != null)
        {
            mIndexStorage.mShort = bytes.asShortBuffer();
        }
        return mIndexStorage.mShort;
    }

    /**
     * Get the bounding box of this geometry
     */
    public SXRBox3f getBoundingBox()
    {
        return mGeometry.getBoundingBox();
    }

    /**
     * Set the bounding box of this geometry
     */
    public void setBoundingBox(SXRBox3f box)
    {
        mGeometry.setBoundingBox(box);
    }

    private IntBuffer getStorageIntBuffer(BufferStorage storage)
    {
        if (storage == null || storage.mByte == null)
            return null;
        if (storage.mInt == null)
        {
            storage.mInt = storage.mByte.asIntBuffer();
        }
        return storage.mInt;
    }

    private FloatBuffer getStorageFloatBuffer(BufferStorage storage)
    {
        if (storage == null || storage.mByte == null)
            return null;
        if (storage.mFloat == null)
        {
            storage.mFloat = storage.mByte.asFloatBuffer();
        }
        return storage.mFloat;
    }

    private BufferStorage getVertexBufferStorage(String attribute)
    {
        // Missing attributes are not cached; each call queries the native side again and returns
        // null.
        BufferStorage s = mCache.get(attribute);
        if (s == null || s.mByte == null)
        {
            ByteBuffer b = mGeometry.getVertexBuffer(attribute);
            if (b != null)
            {
                s = new BufferStorage();
                s.mByte = b.order(ByteOrder.nativeOrder());
                s.mMutable = mGeometry.isMappable(attribute);
                mCache.put(attribute, s);
            }
        }
        return s;
    }

    /**
     * Called within the package after native changes, to refetch or rewind the cached views before
     * the next access.
     */
    void flush()
    {
        mIndexStorage.flush();
        for (BufferStorage bs : mCache.values())
        {
            bs.flush();
        }
    }
}
