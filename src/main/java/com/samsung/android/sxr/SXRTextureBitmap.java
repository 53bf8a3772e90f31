package com.samsung.android.sxr;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * SXRTextureBitmap provides a texture from a bitmap on a 2D plane.
 * 
 */
public class SXRTextureBitmap extends SXRTexture {

    /**
     * Wraps an existing bitmap property. The size is copied from it when it is non-null; otherwise
     * width and height stay 0.
     */
    SXRTextureBitmap(SXRBitmapTexture2DProperty impl) {
        mImpl = impl;
        if (impl != null) {
            mWidth = impl.getWidth();
            mHeight = impl.getHeight();
        }
    }
    
    /**
     * Accepts any texture property, and the size starts at 0. setBitmap and addPatch go through
     * tx2d(), so they need an SXRBitmapTexture2DProperty here.
     */
    SXRTextureBitmap(SXRTextureProperty impl) {
        mImpl = impl;
        mWidth = 0;
        mHeight = 0;
    }
    
    SXRGeometry mGeometry;
    byte[] mNinePatchData;
    int mWidth, mHeight;
    
    /**
     * Gets the nine patch geometry of this texture 2D.
     * @return Returns SXRGeometry if the bitmap is a nine patch; otherwise, returns null.
     * @see SXRBitmapTexture2DProperty
     */
    public SXRGeometry getNinePatchGeometry() {
        // No chunk means the last level-0 bitmap was not a nine-patch.
        if (mNinePatchData == null)
            return null;
        
        // The geometry is built lazily from the stored size and chunk and then cached. setBitmap
        // at level 0 clears the cache, so the next call rebuilds it.
        if (mGeometry == null)
            mGeometry = SXRGeometryGeneratorFactory.createNinePatchGeometryGenerator(mWidth, mHeight, mNinePatchData);
   
        return mGeometry;
    }
    
    /**
     * Sets the bitmap to be used in texture 2D. 
     * @param bitmap    src bitmap to be exposed as image buffer
     * @param autoRecycle  set if the bitmap must be recycled by framework.
     */
    public void setBitmap(Bitmap bitmap, boolean autoRecycle) {
        setBitmap(bitmap, autoRecycle, 0);
    }
    
    /**
     * Sets the mipmap location and associates the bitmap to be used in texture 2D. 
     * @param bitmap    src bitmap to be exposed as image buffer
     * @param autoRecycle  set if the bitmap must be recycled by framework.
     * @param mipLevel  the mipmap level.
     */
    public void setBitmap(Bitmap bitmap, boolean autoRecycle, int mipLevel) {
        // The native property receives every mip level. Only level 0 redefines the Java-side size,
        // the nine-patch chunk and the cached geometry.
        tx2d().setBitmap(bitmap, autoRecycle, mipLevel);
        if (mipLevel == 0) {
            mWidth = bitmap.getWidth();
            mHeight = bitmap.getHeight();
            byte[] np = bitmap.getNinePatchChunk();
            // Drop the cached geometry, because it was built from the previous size and chunk.
            mGeometry = null;
            // The texture keeps its own copy of the chunk.
            mNinePatchData = np != null ? np.clone() : null;
        }
    }
    
    /*
     * @see SXRTexture
     */
    @Override
    public Type getType() {
        return Type.Bitmap;
    }
    
    /**
     * Gets the width of the texture 2D.
     * @return   returns the width of texture
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * Gets the height of the texture 2D.
     * @return   returns the height of texture
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * Adds a patch (bitmap) to the texture.
     * @param bitmap    src bitmap to be exposed as image buffer
     * @param xOffset  x offset of the area of texture to be replaced
     * @param yOffset  y offset of the area of texture to be replaced
     * @param sourceRect  optional,use null if not needed
     * @param autoRecycle  set if the bitmap must be recycled by framework.
     */
    public void addPatch(Bitmap bitmap, int xOffset, int yOffset, Rect sourceRect, boolean autoRecycle) {
        // Checked here so a null bitmap never reaches the native property.
        if (bitmap == null)
            throw new NullPointerException("Parameter bitmap can't be null");
        
        tx2d().addPatch(bitmap, xOffset, yOffset, sourceRect, autoRecycle);
    }

    /**
     * Cast of mImpl with no check; the caller must know the property is a 2D bitmap property.
     */
    SXRBitmapTexture2DProperty tx2d() {
        return (SXRBitmapTexture2DProperty) mImpl;
    }
    
    /**
     * Creates a SXRTextureBitmap.
     * @param bitmap    src bitmap to be exposed as image buffer
     * @param autoRecycle  set if the bitmap must be recycled by framework.
     */
    public SXRTextureBitmap(Bitmap bitmap, boolean autoRecycle) {
        if (bitmap == null)
            throw new NullPointerException("Parameter bitmap can't be null");
        
        // Wrap is Repeat on S and T. mImpl must exist before setBitmap, because setBitmap goes
        // through tx2d().
        mImpl = new SXRBitmapTexture2DProperty(WrapType.Repeat.ordinal(), WrapType.Repeat.ordinal());
        // Level 0, so that width, height and nine-patch data are taken from this bitmap.
        setBitmap(bitmap, autoRecycle, 0);
    }
}
