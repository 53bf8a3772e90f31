package com.samsung.android.sxr;

/**
 * This class stores information about the texture image pixel data, such as how
 * to magnify/minify the texture and wrap it. The settings are kept in the
 * associated native texture property.
 */
public abstract class SXRTexture {

	SXRTextureProperty mImpl;
	private String mName;
	private Object mTag;

	/**
	 * Texture image internal format (on GPU)
	 */
	public enum InternalFormat {
		/**
		 * Ordinals of these enums cross into native code, so reordering or inserting constants
		 * changes what native code receives.
		 */
		Luminance, LuminanceAlpha, DepthComponent, DepthComponent16, DepthComponent24, DepthComponent32, StencilIndex, StencilIndex8, Depth24Stencil8, RGB, RGBA, RGB16F, RGB32F,
		RGBA16F, RGBA32F;
	}

	/**
	 * Texture image data format (input data from a CPU)
	 */
	public enum DataFormat {
		RGB, BGR, RGBA, BGRA, Luminance, LuminanceAlpha, DepthComponent, DepthStencil, YUV;
	}

	/**
	 * Texture image data type (input data from a CPU)
	 */
	public enum DataType {
		UnsignedByte, Byte, UnsignedShort, Short, UnsignedInt, Int, Float, HalfFloat, UnsignedShort565, UnsignedShort4444, UnsignedInt24_8, YV12;
	}

	/**
	 * Texture image filter type (minification, magnification)
	 */
	public enum FilterType {
		Nearest, Linear, NearestMipmapNearest, LinearMipmapNearest, NearestMipmapLinear, LinearMipmapLinear;
	}

	/**
	 * Texture image wrap type (how texture image is repeated)
	 */
	public enum WrapType {
		Clamp, ClampToBorder, ClampToEdge, MirroredRepeat, Repeat;
	}

	/**
	 * Texture image type (how it is loaded)
	 */
	public enum Type {
		Bitmap, Surface, CubeMap, External, Attachment2D, AttachmentCubeMap, Direct, Texture3D;
	}

	SXRTexture() {
	}

	/**
	 * Set the name of the texture.
	 * 
	 * @param name
	 *            new name
	 */
	public void setName(String name) {
		mName = name;
	}

	/**
	 * Get texture name
	 * 
	 * @return the texture name
	 */
	public String getName() {
		return mName;
	}

	/**
	 * Get user defined data associated with this object
	 * 
	 * @return Reference to the data
	 */
	public Object getTag() {
		return mTag;
	}

	/**
	 * Set user defined data associated with this object
	 * 
	 * @param tag
	 *            Reference to the data
	 */
	public void setTag(Object tag) {
		mTag = tag;
	}

	public abstract Type getType();

	/**
	 * Get the texture minification filter.
	 * 
	 * @return the minification filter
	 */
	public FilterType getMinificationFilter() {
		// The native filter value is used as an index into FilterType, so the enum order must
		// match the native numbering. A value outside 0..5 throws ArrayIndexOutOfBoundsException.
		return FilterType.values()[mImpl.getMinFilter()];
	}

	/**
	 * Get the texture magnification filter.
	 * 
	 * @return the magnification filter
	 */
	public FilterType getMagnificationFilter() {
		return FilterType.values()[mImpl.getMagFilter()];
	}

	/**
	 * Set the texture minification filter.
	 * 
	 * @param type
	 *            the filter to use
	 */
	public void setMinificationFilter(FilterType type) {
		// Only the ordinal is stored, so a null type throws NullPointerException before any native
		// call.
		mImpl.setMinFilter(type.ordinal());
	}

	/**
	 * Set the texture magnification filter.
	 * 
	 * @param type
	 *            the filter to use
	 */
	public void setMagnificationFilter(FilterType type) {
		mImpl.setMagFilter(type.ordinal());
	}

	/**
	 * Returns {@code true} if mipmaps are enabled.
	 * 
	 * @return {@code true} if mipmap generation is enabled
	 */
	public boolean isMipmapsEnabled() {
		return mImpl.isGenerateMipmapsEnabled();
	}

	/**
	 * Enable or disable mipmaps.
	 * 
	 * @param enabled
	 *            {@code true} if mipmaps are useful, {@code false} if the
	 *            texture should not have any mipmap
	 */
	public void setMipmapsEnabled(boolean enabled) {
		mImpl.setGenerateMipmapsEnabled(enabled);
	}

	/**
	 * Get texture wrap type for S coordinate
	 * 
	 * @return WrapType for S coordinate
	 */
	public WrapType getWrapS() {
		// The native wrap value indexes WrapType, so it must stay within 0..4.
		return WrapType.values()[mImpl.getWrapS()];
	}

	/**
	 * Get texture wrap type for T coordinate
	 * 
	 * @return WrapType for T coordinate
	 */
	public WrapType getWrapT() {
		return WrapType.values()[mImpl.getWrapT()];
	}

	/**
	 * Set the wrap type of the texture.
	 * 
	 * @param wrapS
	 *            wrap type for S coordinate
	 * @param wrapT
	 *            wrap type for T coordinate
	 */
	public void setWrapType(WrapType wrapS, WrapType wrapT) {
		mImpl.setWrapType(wrapS.ordinal(), wrapT.ordinal());
	}

	/**
	 * Two textures are equal if they reference the same native texture property
	 */
	@Override
	public boolean equals(Object o) {
		if ((o == null) || !(o instanceof SXRTexture)) {
			return false;
		}
		// Equality depends only on the native handle, so two wrappers of the same native property
		// are equal even when their names or tags differ.
		return (((SXRTexture) o).mImpl.getHandle() == mImpl.getHandle());
	}

	@Override
	public int hashCode() {
		long rep = mImpl.getHandle();
		// Equal handles give equal hashes. When the high 32 bits are nonzero, 1 is added to the
		// low word. For example, handle 0x100000005 hashes to 6 and handle 0x5 hashes to 5.
		return (rep >>> 32 > 0) ? (int) rep + 1 : (int) rep;
	}
}
