package com.samsung.android.sxr;

import android.graphics.RectF;

/** 
 * It's an image based 3d object. 
 * The use for SXRNodeImage should be 2d related objects. 
 * For instance the 2d panels, when used with an SXRTextureBitmap as material it allow the user to define "stretching regions".
 * This is particularly useful when having panels with stretching textures drawn onto them. 
 */
public class SXRNodeImage extends SXRNode
{
	private SXRMaterialImage      mMaterial;
	private SXRNode.MaterialHandler mMaterialHandler;

	private SXRGeometryHolder     mGeometryHolder;

	protected SXRNodeImage(long cPtr, boolean cMemoryOwn)
	{
		super(cPtr, cMemoryOwn);

		// This default color is the same one setMaterial(null) restores, so a node without a
		// material always looks the same.
		SXRNode.setColor(this, 1.0f, 0.5f, 0.75f, 1.0f);
		// The handler is what this node registers with materials, so it must exist before
		// setMaterial can run.
		mMaterialHandler = new SXRNode.MaterialHandler(this);
	}

	/**
	 * Define a 9-patch window on the surface rectangle. 
	 * 
	 * A rectangular region in the surface is expected to be stretched while rendering. 
	 * This stretching region is defined by a rectangle, the 9-patch rectangle.
	 * 
	 * @param rect The 9-patch rectangle.
	 */
	public void setContentRect(RectF rect)
	{
		// A null rect throws NullPointerException here.
		setContentRect(rect.left, rect.top, rect.right, rect.bottom);
	}

	public SXRMaterialImage getMaterial()
	{
		return mMaterial;
	}


	public SXRGeometry getGeometry()
	{
		// mGeometryHolder stays null until setGeometry first runs, so the static helper is used
		// rather than calling through the field.
		return SXRGeometryHolder.getGeometry(mGeometryHolder);
	}

	public void setMaterial(SXRMaterialImage material)
	{
		// Setting the same material again does nothing, so the handler is never registered twice.
		if (mMaterial != material)
		{
			if (mMaterial != null)
			{
				// The old material is released first so it stops updating this node.
				mMaterial.removeContainer(mMaterialHandler);
			}
			if (material != null)
			{
				material.addContainer(mMaterialHandler);
			}
			else
			{
				// With no material, blend mode and color fall back to the constructor defaults.
				SXRNode.setBlendMode(this, SXRBlendMode.Multiply.ordinal());
				SXRNode.setColor(this, 1.0f, 0.5f, 0.75f, 1.0f);
			}
			mMaterial = material;
		}
	}

	public void setGeometry(SXRGeometry geometry)
	{
		// Reassigning the current geometry is a no-op.
		if (SXRGeometryHolder.getGeometry(mGeometryHolder) != geometry)
		{
			// The holder is created lazily on first use; later calls detach the old geometry
			// first, taking scene attachment into account.
			if (mGeometryHolder != null)
				mGeometryHolder.removeGeometry(mAttachedToScene);
			else
				mGeometryHolder = new SXRGeometryHolder();
			setGeometryGenerator(geometry);
			mGeometryHolder.setGeometry(geometry, getSurface(), null, mAttachedToScene);
		}
	}

	protected void onEvent(int event)
	{
		// Events go to the geometry holder, which may still be null if no geometry was ever set.
		SXRGeometryHolder.processEvent(mGeometryHolder, getSurface(), event);
	}

	/**
	 * Sets the rendering order of this node. Setting a different rendering order on an
	 * object changes when it is drawn relative to other objects.
	 * @param order The desired priority offset for the rendering order
	 */
	public void setRenderingOrder(int order)
	{
		SXRNode.setRenderingOrder(this, order);
	}
	/**
	 * Get the object rendering order.
	 * @return The priority offset for the rendering order
	 */
	public int getRenderingOrder()
	{
		return SXRNode.getRenderingOrder(this);
	}

	/**
	 * It creates a 2d panel with a single color.
	 * Use this function when a solid color needs to be applied without the need of any textures.
	 * 
	 * @param color Color to use for the material.
	 * @return {@link SXRNodeImage} with a material configured with the specified color.
	 */
	public static SXRNodeImage create(int color)
	{
		SXRNodeImage nodeImage = new SXRNodeImage();
		SXRMaterialImage mat = new SXRMaterialImage();

		mat.setColor(color);
		nodeImage.setMaterial(mat);

		return nodeImage;
	}

	/**
	 * It creates a 2D panel with a SXRMaterialImage using a SXRTextureBitmap.
	 * The height and the width of the panel will be the height and the width of the texture.
	 * 
	 * @param texture {@link SXRTextureBitmap} Texture to be used as a material on the created plane. Can't be null.
	 * @return {@link SXRNodeImage} with a material using the SXRTextureBitmap
	 */
	public static SXRNodeImage create(SXRTextureBitmap texture)
	{
		if ( texture == null )
			throw new NullPointerException("Parameter texture can't be null");

		SXRNodeImage nodeImage = new SXRNodeImage();
		// Panel size follows the texture, for example a 64x32 texture gives a 64x32 panel.
		nodeImage.setGeometry(texture.getNinePatchGeometry());
		nodeImage.setSize(texture.getWidth(), texture.getHeight());

		SXRMaterialImage mat = new SXRMaterialImage();
		mat.setTexture(texture);
		nodeImage.setMaterial(mat);

		return nodeImage;
	}

	public SXRNodeImage()
	{
		this(SXRJNI.new_SXRNodeImage(), true);
	}

	public RectF getContentRect()
	{
		return SXRJNI.SXRNodeImage_getContentRect(this.swigCPtr, this);
	}

	public void setContentRect(float left, float top, float right, float bottom)
	{
		SXRJNI.SXRNodeImage_setContentRect(this.swigCPtr, this, left, top, right, bottom);
	}

	public SXRVector2f getSize()
	{
		return SXRJNI.SXRNodeImage_getSize(this.swigCPtr, this);
	}

	public void setSize(float width, float height)
	{
		SXRJNI.SXRNodeImage_setSize(this.swigCPtr, this, width, height);
	}

}
