/*
 * A Point with its own visibility mask and a size chosen by the caller; update moves it in x and y
 * with z fixed at zero.
 */
package com.samsung.android.ruler.measure.rendering.primitives;

import com.samsung.android.ruler.measure.rendering.SXRRendererContext;

public class CenterPoint extends Point {
    public CenterPoint(SXRRendererContext rendererContext, int color, float size) {
        super(rendererContext, color);
        setVisibilityMask(512l);
        setSize(size, size);
    }

    @Override
    public void update(float pointX, float pointY) {
        setPosition(pointX, pointY, 0.0f);
    }
}
