package com.samsung.android.sxr;

/**
 * Texture property.
 * Base class for creating textures.
 *
 */
class SXRTextureProperty extends SXRProperty {
	
	/**
	 * Wraps a native texture property pointer.
	 */
	protected SXRTextureProperty(long cPtr, boolean cMemoryOwn) {
		// Base for all texture properties. Every accessor forwards swigCPtr to SXRJNI, so values
		// live only on the native side.
		super(cPtr, cMemoryOwn);
	}
	
	/**
	 * Gets the internal format.
	 * @return The internal format.   
	 */
	public int getInternalFormat() {
		// Format, data format and data type are read-only here; they are fixed when the native
		// property is created.
		return SXRJNI.SXRTextureProperty_getInternalFormat(swigCPtr, this);
	}
	
	/**
	 * Gets the data format.
	 * @return The data format.   
	 */
	public int getDataFormat() {
		return SXRJNI.SXRTextureProperty_getDataFormat(swigCPtr, this);
	}
	
	/**
	 * Gets the data type.
	 * @return The data type.   
	 */
	public int getDataType() {
		return SXRJNI.SXRTextureProperty_getDataType(swigCPtr, this);
	}
	
	/**
	 *  Sets the minification filter type
	 *  @param [in] type  minification filter type
	 */
	public void setMinFilter(int type) {
		// Filter values are raw ints. The Java wrappers shown pass FilterType ordinals.
		SXRJNI.SXRTextureProperty_setMinFilter(swigCPtr, this, type);
	}
	/**
	 * Gets the minfilter setting. 
	 * @return min filter
	 */
	public int getMinFilter() {
		return SXRJNI.SXRTextureProperty_getMinFilter(swigCPtr, this);
	}
	
	/**
	 *  Sets the magnification filter type
	 *  @param [in] type  magnification filter type
	 */
	public void setMagFilter(int type) {
		SXRJNI.SXRTextureProperty_setMagFilter(swigCPtr, this, type);
	}
	/**
	 * Gets the magnification filter of the texture.
	 * @return The mag filter
	 */
	public int getMagFilter() {
		return SXRJNI.SXRTextureProperty_getMagFilter(swigCPtr, this);
	}
	/**
	 * Gets wrapping-S of the texture.
	 * @return The wrapping-S.  
	 */
	public int getWrapS() {
		return SXRJNI.SXRTextureProperty_getWrapS(swigCPtr, this);
	}
	/**
	 * Gets the wrapping-T of the texture.
	 * @return The wrapping-T.   
	 */
	public int getWrapT() {
		return SXRJNI.SXRTextureProperty_getWrapT(swigCPtr, this);
	}
	/**
	 * Gets wrapping-R of the texture.
	 * @return The wrapping-R.   
	 */
	public int getWrapR() {
		return SXRJNI.SXRTextureProperty_getWrapR(swigCPtr, this);
	}
	/**
	 * Sets  wrapping-S and wrapping-T of the texture.
	 * @param [in] wrapS  wrapping-S
	 * @param [in] wrapT  wrapping-T
	 */
	public void setWrapType(int wrapS, int wrapT) {
		// Sets S and T only. R can only be given when a cube map property is created.
		SXRJNI.SXRTextureProperty_setWrapType(swigCPtr, this, wrapS, wrapT);
	}
	/**
	 * Checks if the mipmaps generation is needed for the texture.
	 * @returns true if mipmap generation is needed, otherwise false.
	 */
	public boolean isGenerateMipmapsEnabled() {
		return SXRJNI.SXRTextureProperty_isGenerateMipmapsEnabled(swigCPtr, this);
	}
	/**
	 * Sets whether mipmap generation is enabled.
	 * @param [in]  enabled
	 */	
	public void setGenerateMipmapsEnabled(boolean enabled) {
		// The cube attachment wrapper refuses mipmap changes, so this is reachable there only
		// through the property itself.
		SXRJNI.SXRTextureProperty_setGenerateMipmapsEnabled(swigCPtr, this, enabled);
	}
}
