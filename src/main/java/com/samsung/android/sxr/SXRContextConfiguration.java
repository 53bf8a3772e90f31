/*
 * Mutable settings record passed to SXRContext when attaching surfaces; its fields are public.
 */
package com.samsung.android.sxr;

public class SXRContextConfiguration {
	public int mRedSize;
	public int mGreenSize;
	public int mBlueSize;
	public int mAlphaSize;
	public int mDepthSize;
	public int mStencilSize;
    public int mBackgroundThreadCount;
	public boolean mDirtyBoxVisualization;
	public boolean mRecreateSurfaceOnSizeChange;
	public boolean mVSync;
	public boolean mEnableShaderOptimizer;
	public SXRAntiAliasing mAntiAliasing;
	
	/**
	 * Defaults are RGBA 8/8/8/8, 24-bit depth, 8-bit stencil, vsync and surface recreation on, no
	 * anti-aliasing, and no background threads.
	 */
	public SXRContextConfiguration() {
		mRedSize = 8;
		mGreenSize = 8;
		mBlueSize = 8;
		mAlphaSize = 8;
		mDepthSize = 24;
		mStencilSize = 8;
        mBackgroundThreadCount = 0;
		mDirtyBoxVisualization = false;
		mRecreateSurfaceOnSizeChange = true;
		mVSync = true;
		mEnableShaderOptimizer = false;
		mAntiAliasing = SXRAntiAliasing.Disabled;
	}
	
	/**
	 * Gives 5 + 6 + 5 = 16 color bits with no alpha, and depth and stencil keep their values.
	 */
	public void setRGB565() {
		mRedSize = 5;
		mGreenSize = 6;
		mBlueSize = 5;
		mAlphaSize = 0;
	}
}
