/*
 * Holds the handle of a native 2D attachment texture. The public constructor creates the native
 * object through SXRJNI and marks it as owned. Each camera getter wraps the native result in a new
 * SXRProperty that also claims ownership.
 */
package com.samsung.android.sxr;

final class SXRTexture2DAttachmentProperty extends SXRTextureProperty {
	protected SXRTexture2DAttachmentProperty(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}

	public SXRTexture2DAttachmentProperty(
			boolean isMipmapGenerationNeeded, int textureFormat,
			int textureDataFormat, int textureDataType,
			int minFilter, int maxFilter, int wrapS,
			int wrapT) {
		this(SXRJNI.new_SXRTexture2DAttachmentProperty(
				isMipmapGenerationNeeded, textureFormat,
				textureDataFormat, textureDataType,
				minFilter, maxFilter, wrapS,
				 wrapT), 
				true);
	}

	/**
	 * Each call builds a new wrapper, so repeated calls return distinct Java objects.
	 */
	public SXRProperty getCameraProjection() {
		return new SXRProperty(SXRJNI.SXRTexture2DAttachmentProperty_getCameraProjection(swigCPtr, this), true);
	}

	public SXRProperty getCameraWorld() {
		return new SXRProperty(SXRJNI.SXRTexture2DAttachmentProperty_getCameraWorld(swigCPtr, this), true);
	}

	public SXRProperty getCameraView() {
		return new SXRProperty(SXRJNI.SXRTexture2DAttachmentProperty_getCameraView(swigCPtr, this), true);
	}
}
