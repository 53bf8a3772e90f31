package com.samsung.android.sxr;

/**
 * Cube map attachment class.
 * @see SXRTextureCubemap
 */
public class SXRTextureCubeMapAttachment extends SXRTextureCubemap {

	/**
	 * Enum arguments are sent as ordinal(), so the native side depends on their declaration order.
	 * A null enum throws NullPointerException before anything native is created.
	 */
	public SXRTextureCubeMapAttachment(boolean isMipmapGenerationNeeded,
			InternalFormat textureFormat, DataFormat textureDataFormat,
			DataType textureDataType, FilterType minFilter,
			FilterType maxFilter, WrapType wrapS, WrapType wrapT,
			WrapType wrapR) {
		super(new SXRTextureCubeAttachmentProperty(isMipmapGenerationNeeded, textureFormat.ordinal(),
				textureDataFormat.ordinal(), textureDataType.ordinal(), minFilter.ordinal(),
				maxFilter.ordinal(), wrapS.ordinal(), wrapT.ordinal(), wrapR.ordinal()));
	}
	
	/**
	 * Filters and mipmap generation are fixed when the attachment is constructed. These three
	 * setters always throw.
	 */
	@Override
	public void setMinificationFilter(FilterType type) {
		throw new UnsupportedOperationException("Invalid operation");
	}
	@Override
	public void setMagnificationFilter(FilterType type) {
		throw new UnsupportedOperationException("Invalid operation");
	}
	@Override
	public void setMipmapsEnabled(boolean enabled) {
		throw new UnsupportedOperationException("Invalid operation");
	}
	
	/**
	 * Gets the camera projection property.
	 * @return Returns camera projection.
	 */
	public SXRProperty getCameraProjection() { return txCubeAtt().getCameraProjection(); }
	
	/**
	 * Gets the camera world property.
	 * @return Returns camera world.
	 */
	public SXRProperty getCameraWorld() { return txCubeAtt().getCameraWorld(); }

	/**
	 * Gets the camera view property.
	 * @return Returns view.
	 */
	public SXRProperty getCameraView() { return txCubeAtt().getCameraView(); }
	
	/**
	 * The cast holds because the only constructor installs an SXRTextureCubeAttachmentProperty.
	 */
	SXRTextureCubeAttachmentProperty txCubeAtt() {
		return (SXRTextureCubeAttachmentProperty)mImpl;
	}
	
	@Override
	public Type getType() {
		return Type.AttachmentCubeMap;
	}
}
