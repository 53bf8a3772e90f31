package com.samsung.android.sxr;

import android.graphics.Rect;

///
/// Simple class which defines options for rendering a screenshot.
/// All parameters are optional.
///
public class SXRScreenshotOptions {

    /// The area of the view to render.
    /// If this is set to null (the default) then the entire view is used.
    public    Rect    mArea = null;
    /// Whether the depth buffer is used for the screenshot.
    public boolean     mUseDepth = true;
    /// Whether the stencil buffer is used for the screenshot.
    public boolean     mUseStencil = false;
    /// Visibility mask used when rendering the screenshot.
    /// Default value if left unchanged by the caller is
    /// 0xFFFFFFFFFFFFFFFF.
    public    long    mVisibilityMask = 0xFFFFFFFFFFFFFFFFL;
    /// If specified, anti-aliasing is applied to the screenshot.
    /// If this is set to null, no anti-aliasing is requested.
    public SXRAntiAliasing  mAntiAliasing = null;

    ///
    /// Get the visibility mask from a screenshot option
    ///
    static long getMask(SXRScreenshotOptions options)
    {
        // Null options give a mask with every bit set, the same as the field's default.
        if (options == null)
            return 0xFFFFFFFFFFFFFFFFL;
        return options.mVisibilityMask;
    }

    // flag bits
    final static int SSOPT_USE_DEPTH        = 0x0010;
    final static int SSOPT_USE_STENCIL      = 0x0020;
    final static int SSOPT_USE_RECT         = 0x0040;
    final static int SSOPT_USE_AA           = 0x0080;

    ///
    /// Get the flags from a screenshot option
    ///
    static int getFlags(SXRScreenshotOptions options)
    {
        // Null options request only the depth buffer, which matches a default-constructed
        // instance: depth on, no stencil, no area, no anti-aliasing.
        if (options == null)
        {
            return SSOPT_USE_DEPTH;
        }
        int flags = 0;
        if (options.mUseDepth)
            flags |= SSOPT_USE_DEPTH;
        if (options.mUseStencil)
            flags |= SSOPT_USE_STENCIL;
        if (options.mArea != null)
            flags |= SSOPT_USE_RECT;
        if (options.mAntiAliasing != null)
        {
            // The ordinal is added into the low bits under SSOPT_USE_DEPTH. For example, ordinal 2
            // gives 0x0082. This only stays clear of the other flags while ordinals are below 16.
            flags |= SSOPT_USE_AA + options.mAntiAliasing.ordinal();
        }
        return flags;
    }
}
