/*
 * A directional light backed by a native object that this wrapper creates and owns, adding only a
 * query of its direction.
 */
package com.samsung.android.sxr;

public class SXRNodeDirectionalLight extends SXRNodeDirectLight
{
	protected SXRNodeDirectionalLight(long cPtr, boolean cMemoryOwn)
	{
		super(cPtr, cMemoryOwn);
	}

	public SXRNodeDirectionalLight()
	{
		// Passes true so the new wrapper owns the native light it just created.
		this(SXRJNI.new_SXRNodeDirectionalLight(), true);
	}

	public SXRVector3f getDirection()
	{
		return SXRJNI.SXRNodeDirectionalLight_getDirection(this.swigCPtr, this);
	}
}
