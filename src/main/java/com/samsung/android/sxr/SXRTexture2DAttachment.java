/*
 * Wraps a native 2D attachment texture property behind the SXRTexture API. The constructor turns
 * each enum argument into its ordinal and builds an SXRTexture2DAttachmentProperty from them; the
 * camera getters forward to that property through tx2DAtt. Patch uploads and the filter and mipmap
 * setters throw UnsupportedOperationException, so those settings keep the values given at
 * construction.
 */
package com.samsung.android.sxr;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * This class extends the SXRTextureBitmap class and describes a 2D texture
 * used as an attachment. Its filter and mipmap settings are fixed at
 * construction, and it exposes the camera properties of the attachment.
 */
public class SXRTexture2DAttachment extends SXRTextureBitmap {

	public SXRTexture2DAttachment(
			boolean isMipmapGenerationNeeded, InternalFormat textureFormat,
			DataFormat textureDataFormat, DataType textureDataType,
			FilterType minFilter, FilterType maxFilter, WrapType wrapS,
			WrapType wrapT) {
		// Enums cross to native code as ordinals, and the base class getters read them back with
		// values()[index], so reordering enum constants would change the meaning of the stored
		// values.
		super(new SXRTexture2DAttachmentProperty(
				isMipmapGenerationNeeded, textureFormat.ordinal(),
				textureDataFormat.ordinal(), textureDataType.ordinal(),
				minFilter.ordinal(), maxFilter.ordinal(), wrapS.ordinal(),
				wrapT.ordinal()));
	}

	@Override
	public void addPatch(Bitmap bm, int left, int top, Rect patch, boolean autoRecycle) {
		throw new UnsupportedOperationException("Invalid operation");
	}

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

	public SXRProperty getCameraProjection() {
		return tx2DAtt().getCameraProjection();
	}

	public SXRProperty getCameraWorld() {
		return tx2DAtt().getCameraWorld();
	}

	public SXRProperty getCameraView() {
		return tx2DAtt().getCameraView();
	}

	/**
	 * The cast relies on mImpl being the SXRTexture2DAttachmentProperty built in the constructor;
	 * any other property type would fail here with ClassCastException.
	 */
	SXRTexture2DAttachmentProperty tx2DAtt() {
		return (SXRTexture2DAttachmentProperty) mImpl;
	}
	
	@Override
	public Type getType() {
		return Type.Attachment2D;
	}
}
