package com.samsung.android.sxr;

import android.graphics.Bitmap;

/**
 * SXRTextureCubemap provides cube maps created from 6 bitmaps or bitmap textures.
 * 
 * @see com.samsung.android.sxr.SXRTextureBitmap
 * 
 */
public class SXRTextureCubemap extends SXRTexture {

    /**
     * Creates Cubemaps from six Bitmaps.
     * @param [in] positiveX  specifies the texture map which has +X face in it.
     * @param [in] negativeX  specifies the texture map which has -X face in it.
     * @param [in] positiveY  specifies the texture map which has +Y face in it.
     * @param [in] negativeY  specifies the texture map which has -Y face in it.
     * @param [in] positiveZ  specifies the texture map which has +Z face in it.
     * @param [in] negativeZ  specifies the texture map which has -Z face in it.
     * @param [in] autoRecycle , true the framework recycles bitmaps invoking Bitmap.recycle.
     */
    public SXRTextureCubemap(Bitmap positiveX, Bitmap negativeX, Bitmap positiveY, Bitmap negativeY, Bitmap positiveZ, Bitmap negativeZ, boolean autoRecycle) {
        // Filters are Linear for minification and magnification, and wrap is Repeat on S, T and R.
        // Faces are passed in the order +X, -X, +Y, -Y, +Z, -Z.
        mImpl = new SXRCubeMapTextureProperty(FilterType.Linear.ordinal(), FilterType.Linear.ordinal(), WrapType.Repeat.ordinal(), WrapType.Repeat.ordinal(), WrapType.Repeat.ordinal());
        cubeMap().setBitmaps(positiveX, negativeX, positiveY, negativeY, positiveZ, negativeZ, autoRecycle);
    }
    
    /**
     * Creates Cubemaps from six SXRTextures that are of texture map type.
     * Currently, only 2D bitmap textures are supported for cube map.
     * @param [in] positiveX  specifies the texture map which has +X face in it.
     * @param [in] negativeX  specifies the texture map which has -X face in it.
     * @param [in] positiveY  specifies the texture map which has +Y face in it.
     * @param [in] negativeY  specifies the texture map which has -Y face in it.
     * @param [in] positiveZ  specifies the texture map which has +Z face in it.
     * @param [in] negativeZ  specifies the texture map which has -Z face in it.
     */
   public SXRTextureCubemap(SXRTextureBitmap positiveX, SXRTextureBitmap negativeX, SXRTextureBitmap positiveY, SXRTextureBitmap negativeY, SXRTextureBitmap positiveZ, SXRTextureBitmap negativeZ) {
       // The property is created before the type check. If the check throws, that property is
       // simply dropped.
       mImpl = new SXRCubeMapTextureProperty(FilterType.Linear.ordinal(), FilterType.Linear.ordinal(), WrapType.Repeat.ordinal(), WrapType.Repeat.ordinal(), WrapType.Repeat.ordinal());
       
       // A null face throws NullPointerException here. Since SXRTextureBitmap.getType returns
       // Bitmap, only a subclass that overrides getType can fail this check.
       if (positiveX.getType() != Type.Bitmap ||  negativeX.getType() != Type.Bitmap || 
           positiveY.getType() != Type.Bitmap ||  negativeY.getType() != Type.Bitmap ||
           positiveZ.getType() != Type.Bitmap ||  negativeZ.getType() != Type.Bitmap
       )
           throw new UnsupportedOperationException("Textures must be of SXRTexture.Type.Bitmap type");
       
       // Each face contributes its underlying 2D property, not its SXRTextureBitmap wrapper.
       cubeMap().setTextures(positiveX.tx2d(), negativeX.tx2d(), positiveY.tx2d(), negativeY.tx2d(), positiveZ.tx2d(), negativeZ.tx2d());
   }
   
   /**
    * Used by SXRTextureFactory with properties taken from freshly decoded bitmaps. No type check
    * is needed, because the parameter type already guarantees 2D properties.
    */
   SXRTextureCubemap(SXRBitmapTexture2DProperty positiveX, SXRBitmapTexture2DProperty negativeX, SXRBitmapTexture2DProperty positiveY, SXRBitmapTexture2DProperty negativeY, SXRBitmapTexture2DProperty positiveZ, SXRBitmapTexture2DProperty negativeZ) {
	       mImpl = new SXRCubeMapTextureProperty(FilterType.Linear.ordinal(), FilterType.Linear.ordinal(), WrapType.Repeat.ordinal(), WrapType.Repeat.ordinal(), WrapType.Repeat.ordinal());
	       cubeMap().setTextures(positiveX, negativeX, positiveY, negativeY, positiveZ, negativeZ);
	   }

   /**
    * For subclasses that supply their own property type, such as the cube attachment. cubeMap()
    * must not be used on such instances.
    */
   SXRTextureCubemap(SXRTextureProperty impl) {
	   mImpl = impl;
   }
     
   @Override
   public Type getType() {
	   return Type.CubeMap;
   }
   
   /**
    * Defines cubemap planes by their axes.
    */
   public enum Face {
	   PositiveX,
	   NegativeX,
	   PositiveY,
	   NegativeY,
	   PositiveZ,
	   NegativeZ
   };
    
   /**
    * The cast holds only when a constructor here installed an SXRCubeMapTextureProperty.
    */
   private SXRCubeMapTextureProperty cubeMap() {
	   return (SXRCubeMapTextureProperty)mImpl;
   }
    
}
