/*
 * Package-wide camera defaults: clip planes, field of view in radians, and integer rendering-order
 * values that tag each scene layer.
 */
package com.samsung.android.sxr;

/**
 * Class to hold static constants that affects Camera configurations
 */
final class SXRCameraConfig {
    /*****************************************************************************
        Z-Near Z-Far configuration
     *****************************************************************************/

    static final float TD_CAMERA_DEFAULT_ZNEAR  = 0.1f;
    /**
     * The far/near ratio is 1000 / 0.1 = 10000, the same as for the AR camera below.
     */
    static final float TD_CAMERA_DEFAULT_ZFAR   = 1000.0f;

    static final float AR_CAMERA_DEFAULT_ZNEAR = 0.1f;
    static final float AR_CAMERA_DEFAULT_ZFAR  = 1000.0f;

    /*****************************************************************************
        Field of view configuration
     *****************************************************************************/

    static final float TD_CAMERA_DEFAULT_FOV = (float)Math.toRadians(60.0f);
    /**
     * Math.toRadians(60) is about 1.047 radians, cast to float.
     */
    static final float AR_CAMERA_DEFAULT_FOV = (float)Math.toRadians(60.0f);

    /*****************************************************************************
    Rendering Order
    *****************************************************************************/

    static final int RENDERING_ORDER_AR_PREVIEW = 0;
    /**
     * Values come in groups: AR layers 0 to 2, 3D layers 10 and 11, and UI 20, with unused numbers
     * between the groups.
     */
    static final int RENDERING_ORDER_AR_SCENE   = 1;
    static final int RENDERING_ORDER_AR_FINAL   = 2;
    static final int RENDERING_ORDER_3D_BG    = 10;
    static final int RENDERING_ORDER_3D_SCENE = 11;
    static final int RENDERING_ORDER_UI_SCENE      = 20;
    // Keep FPS indicator order at the highest
    static final int RENDERING_ORDER_FPS_INDICATOR = 30;
}
