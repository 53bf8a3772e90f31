/*
 * A square textured image node marking a measured point, sized from the renderer context and
 * tinted with the given color; update moves it in x and y with z at zero.
 */
package com.samsung.android.ruler.measure.rendering.primitives;

import com.samsung.android.ruler.measure.rendering.SXRRendererContext;
import com.samsung.android.sxr.SXRMaterialCommon;
import com.samsung.android.sxr.SXRMaterialImage;
import com.samsung.android.sxr.SXRNodeImage;

public class Point extends SXRNodeImage {
    public Point(SXRRendererContext rendererContext, int color) {
        super();

        // A centred pivot makes the position the middle of the marker.
        setPivot(0.5F, 0.5F, 0.0F);
        float size = rendererContext.getPointSize();
        setSize(size, size);
        setRenderingOrder(1);
        setVisibilityMask(1792l);

        SXRMaterialImage material = new SXRMaterialImage();
        material.setTexture(rendererContext.getPointTexture());
        material.setColor(color);
        material.setCullFace(SXRMaterialCommon.CullFace.Off);
        material.setAlphaBlendEnabled(true);
        // With depth testing off, the marker is drawn over scene geometry and blended by alpha.
        material.setDepthTestEnabled(false);
        setMaterial(material);
    }

    public void update(float positionX, float positionY) {
        setPosition(positionX, positionY, 0.0f);
    }
}
