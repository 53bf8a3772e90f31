/*
 * Wraps a native light node whose intensity and color are read and written through JNI. The vector
 * and packed-int color setters both convert to the four-float setter, which is the only path that
 * writes color to the native side.
 */
package com.samsung.android.sxr;

public class SXRNodeLight extends SXRNode
{
	public void setColor(SXRVector4f color)
	{
		this.setColor(color.x, color.y, color.z, color.w);
	}

	/**
	 * Unpacks ARGB bytes into 0..1 floats; for example, 0x80FF0000 gives r=1, g=0, b=0 and
	 * a=128/255≈0.502. Masking after each shift drops the sign bits that the arithmetic shift
	 * copies in for a negative color.
	 */
	public void setColor(int color)
	{
		float a = ((color >> 24) & 0xFF) / 255.0f;
		float r = ((color >> 16) & 0xFF) / 255.0f;
		float g = ((color >> 8) & 0xFF) / 255.0f;
		float b = ((color) & 0xFF) / 255.0f;

		this.setColor(r, g, b, a);
	}

	protected SXRNodeLight(long cPtr, boolean cMemoryOwn)
	{
		super(cPtr, cMemoryOwn);
	}

	public SXRNodeLight()
	{
		this(SXRJNI.new_SXRNodeLight(), true);
	}

	public void setIntensity(float i)
	{
		SXRJNI.SXRNodeLight_setIntensity(this.swigCPtr, this, i);
	}

	public float getIntensity()
	{
		return SXRJNI.SXRNodeLight_getIntensity(this.swigCPtr, this);
	}

	public void setColor(float r, float g, float b, float a)
	{
		SXRJNI.SXRNodeLight_setColor(this.swigCPtr, this, r, g, b, a);
	}

	public int getColor()
	{
		return SXRJNI.SXRNodeLight_getColor(this.swigCPtr, this);
	}

	public SXRVector4f getColor4f()
	{
		return SXRJNI.SXRNodeLight_getColor4f(this.swigCPtr, this);
	}
}
