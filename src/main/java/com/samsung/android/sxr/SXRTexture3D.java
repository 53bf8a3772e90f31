package com.samsung.android.sxr;

import android.graphics.Bitmap;

public class SXRTexture3D extends SXRTexture {

	/**
	 * These sizes are cached on the Java side and change only through setBitmap at level 0 or the
	 * SXRTexture3DProperty constructor.
	 */
	private int mWidth;
	private int mHeight;
	private int mDepth; 

	/**
	 * Constructor of SXRTexture3D 
	 * 
	 * @param bitmap {@link Bitmap} to be associated with this texture as a data
	 *            source
	 * @param depth the depth of image for associated with the texture
	 * @param recycleBitmap Flag determines if passed as a parameter bitmap is going to be recycled by native
	 *            side.
	 */
	public SXRTexture3D(Bitmap bitmap, int depth, boolean recycleBitmap) {
		// The bitmap is checked before the native property is created.
		if (null == bitmap)
			throw new NullPointerException("Parameter bitmap can't be null");

		// All three axes default to Repeat before the bitmap is uploaded.
		mImpl = new SXRTexture3DProperty(WrapType.Repeat.ordinal(), WrapType.Repeat.ordinal(), WrapType.Repeat.ordinal());
		setBitmap(bitmap, depth, recycleBitmap, 0);
	}

	/**
	 * Constructor of SXRTexture3D 
	 * 
	 * @param wrapS {@link WrapType} the wrap of S coordinate for associated with the texture
	 * @param wrapT {@link WrapType} the wrap of T coordinate for associated with the texture
	 * @param wrapR {@link WrapType} the wrap of R coordinate for associated with the texture
	 */
	public SXRTexture3D(WrapType wrapS, WrapType wrapT, WrapType wrapR) {
		// No image is set here, so width, height and depth stay 0 until setBitmap with mipLevel 0.
		mImpl = new SXRTexture3DProperty(wrapS.ordinal(), wrapT.ordinal(), wrapR.ordinal());
	}

	SXRTexture3D(SXRTextureProperty prop) {
		mImpl = prop;
		mWidth = 0;
		mHeight = 0; 
		mDepth = 0; 
	}

	@Override
	public Type getType() {
		return Type.Texture3D;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public int getDepth() {
		return mDepth;
	}

	/**
	 * Get texture wrap type for R coordinate
	 * 
	 * @return WrapType for R coordinate
	 */
	public WrapType getWrapR() {
		return WrapType.values()[mImpl.getWrapR()];
	}

	/**
	 * Set the wrap type of the texture.
	 * 
	 * @param wrapS
	 *            wrap type for S coordinate
	 * @param wrapT
	 *            wrap type for T coordinate
	 * @param wrapR
	 *            wrap type for R coordinate
	 */
	public void setWrapType(WrapType wrapS, WrapType wrapT, WrapType wrapR) {
		tx3d().setWrapType(wrapS.ordinal(), wrapT.ordinal(), wrapR.ordinal());
	}

	/**
	 * Set the image data of this texture from the given Bitmap.
	 * 
	 * @param image
	 *            {@link Bitmap} holding the image data
	 * @param depth
	 *            Depth of the texture, not less than 2
	 * @param recycle
	 *            If {@code true} the bitmap will be recycled after creating
	 *            texture.
	 * @param mipLevel
	 *            Mipmap level to fill; level 0 also updates the texture size
	 */
	public void setBitmap(Bitmap image, int depth, boolean recycle, int mipLevel) {
		// Depth must be at least 2. It is checked before any native call, and smaller values throw
		// NullPointerException.
		if (depth < 2)
			throw new NullPointerException("Parameter depth should be not less then 2");
		tx3d().setBitmap(image, depth, recycle, mipLevel);
		// Only level 0 defines the texture size, so uploading other mip levels leaves the cached
		// sizes unchanged.
		if (mipLevel == 0) {
			mWidth = image.getWidth();
			mHeight = image.getHeight();
			mDepth = depth; 
		}
	}

	/**
	 * Submit to GPU bitmap patch.
	 * 
	 * @param image
	 *            {@link Bitmap} image to put into texture
	 * @param textureDepth
	 *            Depth of the patch; values less than 1 are treated as 1
	 * @param left
	 *            X offset in the texture to write patch to
	 * @param top
	 *            Y offset in the texture to write patch to
	 * @param textureZ
	 *            Z offset in the texture to write patch to
	 * @param recycle
	 *            Flag determines if passed as a parameter bitmap is going to be recycled by native
	 *            side.
	 */
	public void addPatch(Bitmap image, int textureDepth, int left, int top, int textureZ, boolean recycle) {
		if (image == null)
			throw new NullPointerException("Parameter bitmap can't be null");

		// Patch depth is clamped to at least 1, so 0 or -3 becomes 1.
		tx3d().addPatch(image, textureDepth < 1 ? 1 : textureDepth, left, top,  textureZ, recycle);
	}

	/**
	 * The cast throws ClassCastException if mImpl was set to another property type through the
	 * SXRTextureProperty constructor.
	 */
	SXRTexture3DProperty tx3d() {
		return (SXRTexture3DProperty) mImpl;
	}

	/**
	 * A SXRTexture3DProperty argument selects this overload over the SXRTextureProperty one. A
	 * null prop leaves all sizes at 0.
	 */
	SXRTexture3D(SXRTexture3DProperty prop) {
		mImpl = prop;
		if (prop != null) {
			mWidth = prop.getWidth();
			mHeight = prop.getHeight();
			mDepth = prop.getDepth();
		}
	}
}
