/*
 * Exposes the shadow settings of a native light through JNI calls that each pass the native
 * pointer swigCPtr along with this wrapper. The Java side keeps no shadow state of its own, so
 * every getter reads the current native value. The vector overload for resolution unpacks its
 * components into the float-pair setter, so both setters share one native entry.
 */
package com.samsung.android.sxr;

public abstract class SXRNodeDirectLight extends SXRNodeLight
{
	/**
	 * Wraps an existing native object, with cMemoryOwn passed up to the base wrapper to say
	 * whether this wrapper owns it.
	 */
	protected SXRNodeDirectLight(long cPtr, boolean cMemoryOwn)
	{
		super(cPtr, cMemoryOwn);
	}

	/**
	 * Uses x as width and y as height; a null res throws NullPointerException before any native
	 * call.
	 */
	public void setShadowMapResolution(SXRVector2f res)
	{
		setShadowMapResolution(res.x, res.y);
	}

	public SXRVector2f getShadowMapResolution()
			{
		return SXRJNI.SXRNodeDirectLight_getShadowMapResolution(this.swigCPtr, this);
			}

	public void setShadowStrength(float shadowStrength)
	{
		SXRJNI.SXRNodeDirectLight_setShadowStrength(this.swigCPtr, this, shadowStrength);
	}

	public float getShadowStrength()
	{
		return SXRJNI.SXRNodeDirectLight_getShadowStrength(this.swigCPtr, this);
	}

	public void setShadowBias(float shadowBias)
	{
		SXRJNI.SXRNodeDirectLight_setShadowBias(this.swigCPtr, this, shadowBias);
	}

	public float getShadowBias()
	{
		return SXRJNI.SXRNodeDirectLight_getShadowBias(this.swigCPtr, this);
	}

	public void setShadowFrustumOptimization(boolean enable)
	{
		SXRJNI.SXRNodeDirectLight_setShadowFrustumOptimization(this.swigCPtr, this, enable);
	}

	public boolean isShadowFrustumOptimizationEnabled()
	{
		return SXRJNI.SXRNodeDirectLight_isShadowFrustumOptimizationEnabled(this.swigCPtr, this);
	}

	public void setShadowProjection(SXRMatrix4f shadowProjection)
	{
		SXRJNI.SXRNodeDirectLight_setShadowProjection(this.swigCPtr, this, shadowProjection);
	}

	public SXRMatrix4f getShadowProjection()
	{
		return SXRJNI.SXRNodeDirectLight_getShadowProjection(this.swigCPtr, this);
	}

	public void setShadowCasting(boolean enable)
	{
		SXRJNI.SXRNodeDirectLight_setShadowCasting(this.swigCPtr, this, enable);
	}

	public boolean isShadowCastingEnabled()
	{
		return SXRJNI.SXRNodeDirectLight_isShadowCastingEnabled(this.swigCPtr, this);
	}

	/**
	 * The vector overload forwards here, so any resolution change goes through this single native
	 * call.
	 */
	public void setShadowMapResolution(float width, float height)
	{
		SXRJNI.SXRNodeDirectLight_setShadowMapResolution(this.swigCPtr, this, width, height);
	}
}
