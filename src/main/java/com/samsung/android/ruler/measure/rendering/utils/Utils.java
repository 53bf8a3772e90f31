/*
 * Converts between packed ARGB color ints and RGBA vectors in 0..1; e.g. opaque red 0xFFFF0000
 * becomes (1, 0, 0, 1).
 */
package com.samsung.android.ruler.measure.rendering.utils;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.samsung.android.sxr.SXRVector4f;

public class Utils {
    public static SXRVector4f colorToVector(final int value) {
        return new SXRVector4f(Color.red(value) / 255.0f,
                Color.green(value) / 255.0f,
                Color.blue(value) / 255.0f,
                Color.alpha(value) / 255.0f);
    }

    /**
     * w holds alpha, so it goes first to Color.argb.
     */
    public static int vectorToColor(@NonNull final SXRVector4f value) {
        return Color.argb(value.w, value.x, value.y, value.z);
    }
}
