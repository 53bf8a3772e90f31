package com.samsung.android.sxr;

import android.util.ArrayMap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Utility class to build SXRGeometry objects.
 */
public class SXRGeometryBuilder {
    /**
     * Vertex buffers keyed by attribute name. ArrayMap.put overwrites, so adding a name twice
     * keeps only the last buffer, and buildNative visits entries in ArrayMap index order, not in
     * the order they were added.
     */
    private ArrayMap<String, SXRVertexBuffer> mBuffers;
    private SXRIndexBuffer mIndexBuffer;
    private SXRGeometry.PrimitiveType mPrimitiveType;
    /**
     * Every vertex buffer added later is allocated with this count, so all attributes share one
     * vertex count.
     */
    private int mVertexCount;
    private SXRBox3f mBoundingBox;
    /**
     * Lazily created views of the index buffer, cached so repeated getters return the same object
     * with shared position and limit.
     */
    private ByteBuffer mByteBuffer;
    private ShortBuffer mShortBuffer;

    /**
     * Constructs builder from parameters for mesh description.
     * @param primitiveType one of the {@link SXRGeometry.PrimitiveType} values
     * @param indexCount    number of indices
     * @param vertexCount   number of vertices
     * @param indexType     type of index
     * @param usageType     one of the {@link SXRGeometry.BufferUsage usage} types
     * @param memUsage      type of memory
     */
    public SXRGeometryBuilder(SXRGeometry.PrimitiveType primitiveType, int indexCount, int vertexCount,
                              SXRGeometry.DataType indexType, SXRGeometry.BufferUsage usageType,
                              SXRGeometry.MemoryUsage memUsage) {
        // Both counts must be at least 1, and the check runs before any buffer is allocated.
        if (indexCount <= 0)
            throw new IllegalArgumentException("Index count should be positive");
        if (vertexCount <= 0)
            throw new IllegalArgumentException("Vertex count should be positive");

        mVertexCount = vertexCount;
        // Primitive, index and usage types reach the index buffer as enum ordinals, so reordering
        // those enum constants changes the values passed.
        mIndexBuffer = new SXRIndexBuffer(primitiveType.ordinal(), indexType.ordinal(), usageType.ordinal(),
                indexCount, memUsage);
        mBuffers = new ArrayMap<String, SXRVertexBuffer>(16);
    }

    public SXRGeometryBuilder(SXRGeometry.PrimitiveType primitiveType, int indexCount, int vertexCount,
                              SXRGeometry.MemoryUsage memUsage) {
        // Defaults to 16-bit indices and StaticDraw usage.
        this(primitiveType, indexCount, vertexCount, SXRGeometry.DataType.UnsignedShort,
                SXRGeometry.BufferUsage.StaticDraw, memUsage);
    }

    public SXRGeometryBuilder(SXRGeometry.PrimitiveType primitiveType, int indexCount, int vertexCount) {
        this(primitiveType, indexCount, vertexCount, SXRGeometry.DataType.UnsignedShort,
                SXRGeometry.BufferUsage.StaticDraw, SXRGeometry.MemoryUsage.GPUOnly);
    }

    /**
     * Constructor for geometry without the index buffer.
     * @param primitiveType primitive type
     * @param vertexCount number of the vertices
     */
    public SXRGeometryBuilder(SXRGeometry.PrimitiveType primitiveType, int vertexCount) {
        // Without an index buffer the primitive type is kept here and read by buildNative.
        if (vertexCount <= 0)
            throw new IllegalArgumentException("Vertex count should be positive");
        mVertexCount = vertexCount;
        mPrimitiveType = primitiveType;
        mBuffers = new ArrayMap<String, SXRVertexBuffer>(16);
    }

    /**
     * Gets the indices buffer of the initial mesh.
     * @return The indices buffer, or null if the builder has no index buffer
     */
    public ByteBuffer getIndexBufferAsByte() {
        if (mIndexBuffer == null)
            return null;
        // Fetched from the index buffer once, then reused.
        if (mByteBuffer == null)
            mByteBuffer = mIndexBuffer.getByteBuffer().order(ByteOrder.nativeOrder());
        return mByteBuffer;
    }

    public ShortBuffer getIndexBuffer() {
        ByteBuffer byteBuffer = getIndexBufferAsByte();
        if (byteBuffer == null)
            return null;
        if (mShortBuffer == null)
            mShortBuffer = byteBuffer.asShortBuffer();
        return mShortBuffer;
    }

    /**
     * Adds custom vertex buffer.
     * @param name name of the attribute
     * @param vertexDimension dimension of the vertex
     * @param type data type
     * @param usage buffer usage
     * @param memUsage memory usage
     * @return reference to {@link java.nio.ByteBuffer}
     */
    public ByteBuffer addBuffer(String name, int vertexDimension, SXRGeometry.DataType type,
                                SXRGeometry.BufferUsage usage, SXRGeometry.MemoryUsage memUsage) {
        // Null or empty names and dimensions below 1 throw before anything is allocated.
        if (name == null || name.isEmpty())
            throw new IllegalArgumentException("Name can't be null or empty");
        if (vertexDimension <= 0)
            throw new IllegalArgumentException("Vertext dimension should be positive");
        // Sized to the builder's vertex count with the given per-vertex dimension.
        SXRVertexBuffer vertexBuffer = new SXRVertexBuffer(vertexDimension, type.ordinal(), usage.ordinal(), mVertexCount, memUsage);
        mBuffers.put(name, vertexBuffer);
        return vertexBuffer.getByteBuffer().order(ByteOrder.nativeOrder());
    }

    /**
     * Adds custom vertex float buffer.
     * @param name name of the buffer
     * @param vertexDimension dimension of the vertex
     * @param memUsage Type of the memory for the buffer
     * @return reference to {@link java.nio.FloatBuffer}
     */
    public FloatBuffer addBuffer(String name, int vertexDimension, SXRGeometry.MemoryUsage memUsage) {
        // Float data with StaticDraw usage; the FloatBuffer is a view over the same bytes as the
        // vertex buffer.
        return addBuffer(name, vertexDimension, SXRGeometry.DataType.Float, SXRGeometry.BufferUsage.StaticDraw,
                memUsage).asFloatBuffer();
    }
    
    /**
     * Adds custom vertex float buffer with the default memory usage.
     * @param name name of the buffer
     * @param vertexDimension dimension of the vertex
     * @return reference to {@link java.nio.FloatBuffer}
     */
    public FloatBuffer addBuffer(String name, int vertexDimension) {
        return addBuffer(name, vertexDimension, SXRGeometry.DataType.Float, SXRGeometry.BufferUsage.StaticDraw,
                SXRGeometry.MemoryUsage.GPUOnly).asFloatBuffer();
    }

    /**
     * Removes vertex buffer.
     * @param name buffer name
     */
    public void removeBuffer(String name) {
        mBuffers.remove(name);
    }

    /**
     * Resets builder. Call it to reuse.
     */
    public void reset() {
        // Clears only the vertex buffers and the bounding box; the index buffer and its cached
        // views are kept for reuse.
        mBuffers.clear();
        mBoundingBox = null;
    }

    /**
     * Explicitly sets user defined bounding box on resulting SXRGeometry object.
     * @param boundingBox bounding box
     */
    public void setBoundingBox(SXRBox3f boundingBox) {
        // Copied on the way in and on the way out, so callers never share the stored box.
        if (boundingBox == null)
            mBoundingBox = null;
        else
            mBoundingBox = new SXRBox3f(boundingBox);
    }

    public SXRBox3f getBoundingBox() {
        return  mBoundingBox == null ?  null : new SXRBox3f(mBoundingBox);
    }

    /**
     * Builds dynamic geometry object.
     * If building process didn't succeed, null will be returned.
     */
    public SXRGeometryDynamic build() {
        // Null when no vertex buffer was added.
        SXRGeometryNative g = buildNative();
        if (g == null)
            return null;
        // A null bounding box is passed through unchanged.
        g.setBoundingBox(mBoundingBox);
        // The builder is not reset here, so its vertex buffers remain registered after building.
        return SXRGeometryGeneratorFactory.createStaticGeometryGenerator(g);
    }

    /**
     * Builds target object and resets the builder.
     * @return geometry target or null if geometry was not built
     */
    public SXRGeometryTarget buildTarget() {
        SXRGeometryNative g = buildNative();
        if (g == null)
            return null;
        SXRGeometryTarget target = new SXRGeometryTarget(g);
        // Reset after the target holds the geometry, so the builder can be refilled without
        // affecting it.
        reset();
        return target;
    }

    /**
     * Creates the native geometry from the collected buffers.
     * @return native geometry or null if no vertex buffer was added
     */
    private SXRGeometryNative buildNative() {
        // At least one vertex buffer is required; otherwise no native geometry is created.
        if (mBuffers.size() == 0)
            return null;
        SXRGeometryNative g;
        // Chooses the primitive-type constructor only when the builder was created without an
        // index buffer.
        if (mIndexBuffer == null)
            g = new SXRGeometryNative(mPrimitiveType.ordinal());
        else
            g = new SXRGeometryNative(mIndexBuffer);

        int count = mBuffers.size();
        for (int i = 0; i < count; ++i) {
            g.addBuffer(mBuffers.keyAt(i), mBuffers.valueAt(i));
        }
        return g;
    }
}
