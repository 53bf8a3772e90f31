package com.samsung.android.sxr;

import java.nio.ByteBuffer;

/**
 *  SXRTextureDirect provides texture initialization from direct memory.
 * 
 * @see com.samsung.android.sxr.SXRTexture
 */
public class SXRTextureDirect extends SXRTexture {

    /**
     * Kept as given at construction and never read back from the native property.
     */
    private int mWidth, mHeight;
    
    /**
     * Creates a texture direct.
     * @param [in] width  specifies the width of the texture.
     * @param [in] height  specifies the height of the texture.
     * @param [in] format  specifies the format of the texture.
     */
    public SXRTextureDirect(int width, int height, DataType format) {
        // Width and height are not validated here; they are passed straight to the native
        // property.
        mWidth = width;
        mHeight = height;
        // The format goes to native as the DataType ordinal, so reordering DataType changes its
        // meaning.
        mImpl = new SXRTexture2DDirectProperty(width, height, format.ordinal());
    }
    
    /**
     * Creates a texture direct.
     * @param [in] width        specifies the width of the texture.
     * @param [in] height       specifies the height of the texture.
     * @param [in] format       specifies the format of the texture.
     * @param [in] minFilter    specifies the min filter.
     * @param [in] magFilter    specifies the mag filter.
     * @param [in] wrapS        specifies the wrap S of the texture.
     * @param [in] wrapT        specifies the wrap T of the texture.
     */
    public SXRTextureDirect(int width, int height, DataType format, int minFilter, int magFilter, int wrapS, int wrapT) {
        mWidth = width;
        mHeight = height;
        // Unlike the format, the filter and wrap values are raw ints passed through unchanged.
        mImpl = new SXRTexture2DDirectProperty(width, height, format.ordinal(), minFilter, magFilter, wrapS, wrapT);
    }
    
    /**
     * Gets the width of the texture direct.
     * @return  returns the width of the texture direct.
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * Gets the height of the texture direct.
     * @return  returns the height of the texture direct.
     */
    public int getHeight() {
        return mHeight;
    }
    
    /**
     * Gets the stride of the texture direct.
     * @return  returns the stride of the texture direct.
     */
    public int getStride() {
        // Read from the native property each call rather than derived from the width.
        return texDirect().getStride();
    }

    /**
     * Locks the texture.
     * User should lock the texture before getting the buffer.
     * @return   Returns the buffer for writing into.
     */
    public ByteBuffer lock() {
        // Pair every lock with unlock; the returned buffer is the area to write into while locked.
        return texDirect().lock();
    }
    
    /**
     * Unlocks the texture.
     */
    public void unlock() {
        texDirect().unlock();
    }
    
    /**
     * Fills the texture from separate Y, U and V planes in YV12 layout.
     */
    public void fillAsYV12(ByteBuffer y, ByteBuffer u, ByteBuffer v) {
        // Each plane buffer is wrapped in a native reader for the duration of the fill.
        SXRByteBufferDataReaderNative yr = new SXRByteBufferDataReaderNative(y);
        SXRByteBufferDataReaderNative ur = new SXRByteBufferDataReaderNative(u);
        SXRByteBufferDataReaderNative vr = new SXRByteBufferDataReaderNative(v);
        
        texDirect().fillAsYV12(yr, ur, vr);

        // The readers are finalized right after the fill instead of being left to the garbage
        // collector.
        yr.finalize();
        ur.finalize();
        vr.finalize();
    }
    
    /*
     * @see SXRTexture
     */
    @Override
    public Type getType() {
        return Type.Direct;
    }
    
    private SXRTexture2DDirectProperty texDirect() {
        return (SXRTexture2DDirectProperty)mImpl;
    }
}
