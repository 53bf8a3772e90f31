package com.samsung.android.sxr;

import android.graphics.RectF;

/**
 * Utility class for creating common geometry.
 */
public class SXRGeometryFactory {

    /**
     * Gets circle geometry generator.
     *
     * @param center center of the disk
     * @param radius radius of the disk
     * @param density desired vertex count
     * @return circle geometry
     */
    public static final SXRGeometry circle(SXRVector2f center, float radius, int density) {
        // The density is passed as the desired vertex count; the result is null if native creation
        // fails.
        return SXRGeometryGeneratorFactory.createCircleGeometryGenerator(center.x, center.y, radius, density);
    }

    /**
     * Gets round rect geometry generator. It creates rectangle with the round corners.
     *
     * @param rect geometry rect
     * @param radius rect corner radius in UI units
     * @param cornerDensity density of the vertices in corner
     * @return round rect geometry generator
     */
    public static final SXRGeometry roundRect(RectF rect, float radius, int cornerDensity) {
        // The same radius is passed as minimum and maximum, so all corners use one radius.
        return SXRGeometryGeneratorFactory.createRoundRectGeometryGenerator(rect, radius, radius, cornerDensity);
    }


    /**
     * Gets round border geometry generator. Border is hollow round rect which transparent inside.
     *
     * @param rect border rect
     * @param radius radius in UI units
     * @param borderWidth width in UI units
     * @param cornerDensity corner vertex density
     * @return round border geometry generator
     */
    public static final SXRGeometry roundBorder(RectF rect, float radius, float borderWidth, int cornerDensity) {
        // Minimum and maximum are equal for both the radius and the border width.
        return SXRGeometryGeneratorFactory.createRoundBorderGeometryGenerator(rect, radius, radius, borderWidth,
                                                                             borderWidth, cornerDensity);
    }

    /**
     * Gets plain rect geometry generator.
     * The whole texture is mapped to the geometry rect.
     *
     * @param rect plain rect for generator
     * @return generator for plain rect
     */
    public static final SXRGeometry rect(RectF rect) {
        // The unit rect from 0 to 1 maps the entire texture onto the geometry.
        RectF textureRect = new RectF(0,0,1,1); // fit texture
        return SXRGeometryGeneratorFactory.createRectGeometryGenerator(rect, textureRect);
    }

    /**
     * segmentCount is passed as the number of horizontal bands.
     */
    public static final SXRGeometry sphere(int segmentCount, float radius)
    {
        return SXRGeometryGeneratorFactory.createSphereGeometryGenerator(segmentCount, radius);
    }
}
