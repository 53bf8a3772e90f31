/*
 * Holds the layer bit masks that decide which camera sees a node, plus the rendering order values
 * for cameras and primitives.
 */
package com.samsung.android.ruler.measure.rendering;

public class SXRConstants {
    public static final long UI_CAMERA_PICKING_MASK = 0x1L << 11;
    public static final long UI_CAMERA_LAYER_0_VISIBILITY_MASK = 0x1L << 8;
    public static final long UI_CAMERA_LAYER_1_VISIBILITY_MASK = 0x1L << 9;
    public static final long UI_CAMERA_LAYER_2_VISIBILITY_MASK = 0x1L << 10;
    public static final long PREVIEW_CAMERA_VISIBILITY_MASK = 0x1L;
    public static final long TD_CAMERA_LAYER_0_VISIBILITY_MASK = 0x1L << 16;
    public static final long TD_CAMERA_LAYER_1_VISIBILITY_MASK = 0x1L << 17;

    /**
     * The bits are distinct, so the sum equals a bitwise OR: 2^16 + 2^17 = 0x30000.
     */
    public static final long TD_CAMERA_VISIBILITY_MASK =
            TD_CAMERA_LAYER_0_VISIBILITY_MASK + TD_CAMERA_LAYER_1_VISIBILITY_MASK;
    /**
     * Bits 8, 9 and 10 give 0x700; the picking bit 11 is not included.
     */
    public static final long UI_CAMERA_VISIBILITY_MASK =
            UI_CAMERA_LAYER_0_VISIBILITY_MASK + UI_CAMERA_LAYER_1_VISIBILITY_MASK + UI_CAMERA_LAYER_2_VISIBILITY_MASK;

    public static final int INVALID_TEXTURE_ID = -1;
    public static final int PREVIEW_CAMERA_RENDERING_ORDER = 0;
    public static final int TD_CAMERA_RENDERING_ORDER = 1;
    public static final int UI_CAMERA_RENDERING_ORDER = 2;
    /**
     * These node orders are a separate scale from the camera orders above, even where the values
     * coincide.
     */
    public static final int POINT_RENDERING_ORDER = 1;
    public static final int BUBBLE_RENDERING_ORDER = 2;
    public static final int PIN_RENDERING_ORDER = 900;
    public static final int VIEW_FINDER_RENDERING_ORDER = 1000;
}
