/*
 * Wraps native geometry generators created through SXRJNI in Java geometry objects. Each create
 * method passes its arguments to one native factory call. A returned pointer of 0 means failure
 * and yields null; any other pointer is wrapped with the ownership flag set to true. The two
 * methods that return SXRGeometryDynamic also keep the SXRGeometryNative they were given.
 */
package com.samsung.android.sxr;

import android.graphics.RectF;

/**
 * This class is internal, used by SXRGeometryFactory to create the actual geometry
 * objects using JNI. DO NOT USE DIRECTLY.
 * @hide
 */
class SXRGeometryGeneratorFactory {

    /**
     * This is the only generator here that takes a texture rect. SXRGeometryFactory.rect passes
     * (0,0,1,1), so the whole texture spans the geometry rect.
     */
    public static SXRGeometry createRectGeometryGenerator(RectF geometryRect, RectF textureRect) {
        long cPtr = SXRJNI.SXRGeometryGeneratorFactory_createRectGeometryGenerator(geometryRect, textureRect);
        return (cPtr == 0) ? null : new SXRGeometry(cPtr, true);
    }

    /**
     * Radius and border width each come as a min and max pair. SXRGeometryFactory.roundBorder
     * passes the same value for both halves of each pair.
     */
    public static SXRGeometry createRoundBorderGeometryGenerator(RectF geometryRect, float minRadius, float maxRadius, float minBorderWidth, float maxBorderWidth, int cornerDensity) {
        long cPtr = SXRJNI.SXRGeometryGeneratorFactory_createRoundBorderGeometryGenerator(geometryRect, minRadius, maxRadius, minBorderWidth, maxBorderWidth, cornerDensity);
        return (cPtr == 0) ? null : new SXRGeometry(cPtr, true);
    }

    public static SXRGeometry createRoundRectGeometryGenerator(RectF geometryRect, float minRadius, float maxRadius, int cornerDensity) {
        long cPtr = SXRJNI.SXRGeometryGeneratorFactory_createRoundRectGeometryGenerator(geometryRect, minRadius, maxRadius, cornerDensity);
        return (cPtr == 0) ? null : new SXRGeometry(cPtr, true);
    }

    /**
     * The returned wrapper keeps a reference to the given geometry, which its getTarget and
     * createUpdater use. Both the native pointer and the Java object are passed to the call.
     */
    public static SXRGeometryDynamic createStaticGeometryGenerator(SXRGeometryNative geometry) {
        long cPtr = SXRJNI.SXRGeometryGeneratorFactory_createStaticGeometryGenerator(SXRGeometryNative.getCPtr(geometry), geometry);
        return (cPtr == 0) ? null : new SXRGeometryDynamic(geometry, cPtr, true);
    }

    /**
     * Only negative sizes throw, and they throw before any native call, so a width or height of 0
     * passes. The result is tagged NinePatch instead of the default type.
     */
    public static SXRGeometry createNinePatchGeometryGenerator(int width, int height, byte[] ninePatchData) {
        if (width < 0) {
            throw new IllegalArgumentException("Negative width argument");
        }
        if (height < 0) {
            throw new IllegalArgumentException("Negative height argument");
        }
        long cPtr = SXRJNI.SXRGeometryGeneratorFactory_createNinePatchGeometryGenerator(width, height, ninePatchData);
        return (cPtr == 0) ? null : new SXRGeometry(cPtr, true, SXRGeometry.Type.NinePatch);
    }

    public static SXRGeometry createSphereGeometryGenerator(int horizontalBands, float radius) {
        long cPtr = SXRJNI.SXRGeometryGeneratorFactory_createSphereGeometryGenerator(horizontalBands, radius);
        return (cPtr == 0) ? null : new SXRGeometry(cPtr, true);
    }

    /**
     * The pose becomes the geometry that the dynamic wrapper holds, while targets and diff go to
     * the native call unchanged.
     */
    public static SXRGeometryDynamic createMorphGeometryGenerator(SXRGeometryNative pose, SXRGeometryNative[] targets, boolean diff) {
        long cPtr = SXRJNI.SXRGeometryGeneratorFactory_createMorphGeometryGenerator(SXRGeometryNative.getCPtr(pose), pose, targets, diff);
        return (cPtr == 0) ? null : new SXRGeometryDynamic(pose, cPtr, true);
    }

    public static SXRGeometry createCircleGeometryGenerator(float centerX, float centerY, float radius, int density) {
        long cPtr = SXRJNI.SXRGeometryGeneratorFactory_createCircleGeometryGenerator(centerX, centerY, radius, density);
        return (cPtr == 0) ? null : new SXRGeometry(cPtr, true);
    }

    /**
     * Wraps the generator's base geometry in an SXRGeometryNative that owns its native memory.
     */
    public static SXRGeometryNative getBaseGeometry(SXRGeometry poseGenerator) {
        return new SXRGeometryNative(SXRJNI.SXRGeometryGeneratorFactory_getBaseGeometry(SXRGeometry.getCPtr(poseGenerator), poseGenerator), true);
    }
}
