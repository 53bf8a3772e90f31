/*
 * Pinhole camera parameters: focal lengths, principal point and image size, all read as floats.
 */
package com.samsung.android.ruler.measure.jni;

public interface CameraIntrinsics {
    float getFx();

    float getFy();

    float getCx();

    float getCy();

    float getWidth();

    float getHeight();
}
