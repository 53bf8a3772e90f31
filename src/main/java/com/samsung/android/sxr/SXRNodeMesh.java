/*
 * Wraps a native mesh node: rendering order, lighting, shadow, skin and morph weight calls go
 * straight to native code through SXRJNI, while the material and geometry are tracked on the Java
 * side. setMaterial moves the node's single MaterialHandler from the old material to the new one.
 * It also switches the node color between opaque white (a material is set) and a pink default (no
 * material). Geometry goes through an SXRGeometryHolder that setGeometry creates on first use, and
 * onEvent passes surface events to that holder.
 */
package com.samsung.android.sxr;

public class SXRNodeMesh extends SXRNode {
	protected SXRNodeMesh(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
		// Default tint (1, 0.5, 0.75, 1) is applied at construction, and setMaterial(null)
		// restores the same values.
		setColor(this, 1.0f, 0.5f, 0.75f, 1.0f);
		// One handler is created per node and reused, so the removeContainer call in setMaterial
		// undoes the matching earlier addContainer.
		mMaterialHandler = new MaterialHandler(this);
	}

	public void setRenderingOrder(int renderingOrder) {
		setRenderingOrder(this, renderingOrder);
	}

	public int getRenderingOrder() {
		return getRenderingOrder(this);
	}

	public SXRMaterial getMaterial() {
		return mMaterial;
	}

	public SXRGeometry getGeometry() {
		return SXRGeometryHolder.getGeometry(mGeometryHolder);
	}
	
	public SXRGeometryMorpher getMorpher() {
		// The result is null when the stored geometry is not an SXRGeometryMorpher.
		SXRGeometry g = SXRGeometryHolder.getGeometry(mGeometryHolder);
		return g instanceof SXRGeometryMorpher ? (SXRGeometryMorpher) g : null;
	}

	public void setMaterial(SXRMaterial material) {
		// Identity check: passing the current material again does nothing, so the handler is never
		// added to the same material twice.
		if (mMaterial != material) {
            if (mMaterial != null) {
				mMaterial.removeContainer(mMaterialHandler);
			}

			if (material != null) {
                // Both branches use Multiply blending. With a material the color becomes (1, 1, 1,
                // 1), so the material's output is multiplied by one and left unchanged.
                setBlendMode(this, SXRBlendMode.Multiply.ordinal());
                setColor(this, 1.0f, 1.0f, 1.0f, 1.0f);

				material.addContainer(mMaterialHandler);
			} else {
                setBlendMode(this, SXRBlendMode.Multiply.ordinal());
                setColor(this, 1.0f, 0.5f, 0.75f, 1.0f);

			}

			mMaterial = material;
		}
	}

	public void setGeometry(SXRGeometry geometry) {
        // Geometries are compared by identity. On the first call mGeometryHolder is still null, so
        // a holder is created instead of being cleared.
        if (SXRGeometryHolder.getGeometry(mGeometryHolder) != geometry) {
            if (mGeometryHolder != null) {
                // The old geometry is removed before the new one is installed, and the call is
                // told whether the node is attached to a scene.
                mGeometryHolder.removeGeometry(mAttachedToScene);
            } else {
                mGeometryHolder = new SXRGeometryHolder();
            }

            setGeometryGenerator(geometry);
            // The holder receives the current surface and this node, plus the scene-attachment
            // flag, along with the geometry.
            mGeometryHolder.setGeometry(geometry, getSurface(), this, mAttachedToScene);
		}
	}

	// protected, internal methods
	protected void onEvent(int event) {
		// Forwards the event code to the holder together with the surface current at the time of
		// the event.
		SXRGeometryHolder.processEvent(mGeometryHolder, getSurface(), event);
	}

	// private data fields
	private SXRGeometryHolder mGeometryHolder;
	private SXRMaterial mMaterial;
	private SXRNode.MaterialHandler mMaterialHandler;

	public SXRNodeMesh() {
		this(SXRJNI.new_SXRNodeMesh(), true);
	}

	public static void setWeights(SXRNodeMesh layer, SXRFloatArrayProperty weightsProperty, float[] weights) {
		// Only the weights array is checked for null here; the other arguments go to native code
		// as given.
		if(weights == null)
			throw new NullPointerException();
		SXRJNI.SXRNodeMesh_setWeights(SXRNodeMesh.getCPtr(layer), layer, SXRFloatArrayProperty.getCPtr(weightsProperty), weightsProperty, weights);
	}

	public static void setWeight(SXRNodeMesh layer, SXRFloatArrayProperty weightProperty, float weight, int targetIndex) {
		// Changes one weight, chosen by targetIndex, instead of replacing the whole array as
		// setWeights does.
		SXRJNI.SXRNodeMesh_setWeight(SXRNodeMesh.getCPtr(layer), layer, SXRFloatArrayProperty.getCPtr(weightProperty), weightProperty, weight, targetIndex);
	}

	public void setLightReceiving(boolean enabled) {
		SXRJNI.SXRNodeMesh_setLightReceiving(swigCPtr, this, enabled);
	}

	public boolean isLightReceivingEnabled() {
		return SXRJNI.SXRNodeMesh_isLightReceivingEnabled(swigCPtr, this);
	}

	public void setShadowCasting(boolean enabled) {
		SXRJNI.SXRNodeMesh_setShadowCasting(swigCPtr, this, enabled);
	}

	public boolean isShadowCastingEnabled() {
		return SXRJNI.SXRNodeMesh_isShadowCastingEnabled(swigCPtr, this);
	}

	public void setShadowReceiving(boolean enabled) {
		SXRJNI.SXRNodeMesh_setShadowReceiving(swigCPtr, this, enabled);
	}

	public boolean isShadowReceivingEnabled() {
		return SXRJNI.SXRNodeMesh_isShadowReceivingEnabled(swigCPtr, this);
	}

	public void setSkin(SXRSkin skin) {
		SXRJNI.SXRNodeMesh_setSkin(swigCPtr, this, SXRSkin.getCPtr(skin), skin);
	}

	public SXRSkin getSkin() {
		long cPtr = SXRJNI.SXRNodeMesh_getSkin(swigCPtr, this);
		// A zero native pointer becomes null. Otherwise each call builds a new wrapper that is
		// marked as owning the native memory.
		return cPtr != 0 ? new SXRSkin(cPtr, true) : null;
	}
}
