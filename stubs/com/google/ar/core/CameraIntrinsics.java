// Stand-in for ARCore's com.google.ar.core.CameraIntrinsics.
package com.google.ar.core;

public class CameraIntrinsics {
    private final float focalLength;
    private final int width;
    private final int height;

    CameraIntrinsics(float focalLength, int width, int height) {
        this.focalLength = focalLength;
        this.width = width;
        this.height = height;
    }

    public float[] getFocalLength() {
        return new float[]{focalLength, focalLength};
    }

    /**
     * Always the image centre; ARCore reports the calibrated point.
     */
    public float[] getPrincipalPoint() {
        return new float[]{width / 2f, height / 2f};
    }

    public int[] getImageDimensions() {
        return new int[]{width, height};
    }
}
