package com.samsung.android.ruler.measure;

/**
 * Adjustment parameters for the app
 */
public class AppConstants {

    /** Enable profiling traces if set to true */
    public static final boolean TRACING = false;

    /**
     * The YUV request matches the native colour size below, 640x480, which is 4:3.
     */
    public static final int REQUESTED_CAMERA_HEIGHT_YUV = 480;
    public static final int REQUESTED_CAMERA_WIDTH_YUV = 640;
    // Using full hd resolution
    public static int REQUESTED_CAMERA_WIDTH = 1920;
    /**
     * These two sizes are not final, so code can change them at runtime; 1920x1080 is 16:9.
     */
    public static int REQUESTED_CAMERA_HEIGHT = 1080;

    /** Indicates that measuring uses AR anchors*/
    public static final boolean USE_ARCORE_ANCHORS = false;

    public static final boolean ENABLE_ARCORE_ANCHORS_FOR_DETECTOR = false;

    /** Indicates that only one anchor should be created per 3D detected object.
     * If set to true, then the dimension with the lowest confidence is used to create an anchor
     */
    public static boolean USE_SINGLE_ANCHOR_PER_OBJECT = false;

    /** Indicates if all anchors internally are cleared after fixed amount of seconds.
     **/
    public static final long ARCORE_ANCHORS_CLEAR_MS = 15 * 1000;

    /** Indicates that previous anchors are rotated for fixed duration. */
    public static final long ARCORE_ANCHORS_ROTATE_MS = 3 * 1000;

    /** Horizontal position of the aim point, relative to the view width */
    public static float AIM_POINT_X = 0.5f;

    /** Vertical position of the aim point, relative to the view height */
    public static float AIM_POINT_Y = 0.5f;

    /** Enables adding fake objects for simulation */
    public static final boolean ADD_FAKE_OBJECT = false;

    // Native output depth frame
    public static final int NATIVE_DEPTH_WIDTH = 320;
    /**
     * Native depth is half the native colour size per axis: 320x240 against 640x480.
     */
    public static final int NATIVE_DEPTH_HEIGHT = 240;
    public static final int NATIVE_COLOR_WIDTH = 640;
    public static final int NATIVE_COLOR_HEIGHT = 480;
    /**
     * The requested depth size keeps 4:3 at 0.75 of native depth per axis; the IR size below is
     * the same.
     */
    public static final int REQUESTED_DEPTH_WIDTH = 240;
    public static final int REQUESTED_DEPTH_HEIGHT = 180;
    public static final int REQUESTED_IR_WIDTH = 240;
    public static final int REQUESTED_IR_HEIGHT = 180;

    /** Exclude camera preview from the screenshot */
    public static final boolean SCREENSHOT_EXCLUDE_CAMERA_PREVIEW = false;

    /** Exclude aiming button from the screenshot */
    public static final boolean SCREENSHOT_EXCLUDE_PIN_BUTTONS = true;

    /** Exclude the target circle from the screenshot*/
    public static final boolean SCREENSHOT_EXCLUDE_AIMING_CIRCLE = true;
}
