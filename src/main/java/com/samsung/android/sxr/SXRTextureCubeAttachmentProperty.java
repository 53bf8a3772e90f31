package com.samsung.android.sxr;

/**
 * Cube map attachment property class.
 * This is used for creating attachment cubemaps. 
 *
 */
final class SXRTextureCubeAttachmentProperty extends SXRTextureProperty {
	
	/**
	 * Wraps an existing native pointer; cMemoryOwn is forwarded unchanged to the base class.
	 */
	protected SXRTextureCubeAttachmentProperty(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}
	/**
	 *  Creates a texture cube attachment property.
	 *  @param [in] isMipmapGenerationNeeded is mipmap generation is needed.
     *  @param [in] textureFormat
     *  @param [in] textureDataFormat
     *  @param [in] textureDataType
     *  @param [in] minFilter
     *  @param [in] maxFilter
     *  @param [in] wrapS
     *  @param [in] wrapT
     *  @param [in] wrapR
     *
     *  @see SXRTextureProperty
     */
	public SXRTextureCubeAttachmentProperty(boolean isMipmapGenerationNeeded,
			int textureFormat, int textureDataFormat, int textureDataType,
			int minFilter, int maxFilter, int wrapS, int wrapT, int wrapR) {
		// Creates the native object and wraps it with ownership set to true. All arguments are raw
		// ints; the public cube attachment class passes enum ordinals.
		this(SXRJNI.new_SXRTextureCubeAttachmentProperty(isMipmapGenerationNeeded,
				textureFormat, textureDataFormat, textureDataType, minFilter,
				maxFilter, wrapS, wrapT, wrapR), true);
		
	}
	
	/**
	 * Gets the camera projection of the texture cube attachment property.
	 * @return Returns shared ptr to SXRP property of camera projection  
	 */
	public SXRProperty getCameraProjection() {
		// Each call returns a new owning wrapper around the pointer the native side returns. The
		// same holds for getCameraWorld and getCameraView.
		return new SXRProperty(SXRJNI.SXRTextureCubeAttachmentProperty_getCameraProjection(swigCPtr, this), true);
	}
	
	/**
	 * Gets the camera world of the texture cube attachment property.
	 * @return Returns shared ptr to SXRP property of camera world   
	 */
	public SXRProperty getCameraWorld() {
		return new SXRProperty(SXRJNI.SXRTextureCubeAttachmentProperty_getCameraWorld(swigCPtr, this), true);
	}
	
	/**
	 * Gets the view matrix of the texture cube attachment property.
	 * @return  Returns shared ptr to SXRP property of view matrix  
	 */
	public SXRProperty getCameraView() {
		return new SXRProperty(SXRJNI.SXRTextureCubeAttachmentProperty_getCameraView(swigCPtr, this), true);
	}
}
