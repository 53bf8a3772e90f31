/*
 * Holds a broadcast action string and an extra key about disabling camera start.
 */
package com.samsung.android.ruler.main.camera;

public class CameraTemporatureConstant {
    public static final String ACTION_NAME = "com.samsung.intent.action.SIOP_LEVEL_CHANGED";
    public static final String INTENT_KEY_CAMERA_FINISH = "camera_start_disable";
}
