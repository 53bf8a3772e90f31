/*
 * Java handle to a native geometry, holding its pointer, an ownership flag and a Type chosen at
 * construction. The name and tag are kept only in Java fields. finalize deletes the native object
 * once, and only when owned. Info converts raw native counts, mapping the primitive code to
 * PrimitiveType by position. The string constants are fixed buffer names.
 */
package com.samsung.android.sxr;

/**
 * Class to hold the geometry data for a mesh
 * 
 */

public class SXRGeometry {
    protected long swigCPtr;
    protected boolean swigCMemOwn;
    protected Type mType;
    private String mName;
    private Object mTag;
    
    /**
     * Snapshot of a mesh's primitive kind and its index, vertex and buffer counts, filled from
     * ints.
     */
    public static final class Info {
        public  PrimitiveType   mPrimitiveType;
        public int mIndexCount;
        public int mVertexCount;
        public int mNumBuffers;

        Info (int primitiveType, int indexCount, int vertexCount, int numBuffers) {
            // The int is used as an ordinal, so 6 gives Triangles, a value outside 0..6 throws
            // ArrayIndexOutOfBoundsException, and reordering PrimitiveType changes the mapping.
            mPrimitiveType = PrimitiveType.values()[primitiveType];
            mIndexCount = indexCount;
            mVertexCount = vertexCount;
            mNumBuffers = numBuffers;
        }
    }
    
    /**
     * Enum representing the kind of memory used for geometry buffers.
     * 
     */
    
    public enum MemoryUsage {
    	GPUCPU,
    	Shared,
        GPUOnly
    }

    /**
     * Enumeration describing what kind of primitive geometry data is stored in the vertex array.
     */
    public enum PrimitiveType {
        Points,
        LineStrip,
        LineLoop,
        Lines,
        TriangleStrip,
        TriangleFan,
        Triangles
    }

    /**
     * Vertex attribute data type.
     */
    public enum DataType {
        Byte,
        UnsignedByte,
        Short,
        UnsignedShort,
        Int,
        UnsignedInt,
        Float,
        HalfFloat,
        Double
    }

    /**
     * Enum representing how buffers will be used for draw calls.
     * 
     */
    public enum BufferUsage {
    	StreamDraw,
        StreamRead,
        StreamCopy,
        StaticDraw,
        StaticRead,
        StaticCopy,
        DynamicDraw,
        DynamicRead,
        DynamicCopy
    }

    public enum Type {
        Base,
        NinePatch,
        Updatable,
        Morpher
    };

    /**
     * Without an explicit type, the geometry reports Type.Base.
     */
    protected SXRGeometry(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
        mType = Type.Base;
    }
    
    protected SXRGeometry(long cPtr, boolean cMemoryOwn, Type type) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
        mType = type;
    }
    
    public static long getCPtr(SXRGeometry obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
    
    /**
     * Clearing swigCMemOwn before the delete and zeroing swigCPtr after it makes repeated calls
     * harmless.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void finalize() {
    	if (swigCPtr != 0) {
    		if (swigCMemOwn) {
    			swigCMemOwn = false;
                SXRJNI.delete_SXRGeometry(swigCPtr);
            }
    		swigCPtr = 0;
    	}
    }
    
    /**
     * Geometry type 
     * @see SXRGeometry.Type
     */
    public Type getType()
    {
        return mType;
    }
    
    /**
     * Geometry name
     */
    public String getName()
    {
        return mName;
    }
    
    /**
     * @param name geometry name
     * 
     */
    public void setName(String name)
    {
        mName = name;
    }

    /**
     * The tag is any caller object, stored and returned as-is.
     */
    public Object getTag()
    {
        return mTag;
    }

    public void setTag(Object tag)
    {
        mTag = tag;
    }

    public static final String BUFFER_POSITIONS = "SGPositions";
    
    public static final String BUFFER_NORMALS = "SGNormals";
    
    public static final String BUFFER_TEXTURE_COORDS = "SGTextureCoords";

    public static final String BUFFER_COLORS = "SGColors";

    public static final String BUFFER_TANGENTS = "SGTangents";

    public static final String BUFFER_BITANGENTS = "SGBitangents";

    public static final String BUFFER_BONES = "SGBones";

    public static final String BUFFER_WEIGHTS = "SGWeights";

}
