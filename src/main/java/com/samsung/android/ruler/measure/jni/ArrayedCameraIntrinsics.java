/*
 * Camera intrinsics backed by a float array copied at construction for the focal lengths and
 * principal point, plus width and height stored separately; toString prints them as a 3x3 camera
 * matrix and the resolution.
 */
package com.samsung.android.ruler.measure.jni;

public class ArrayedCameraIntrinsics implements CameraIntrinsics {


    /**
     * Indexes 0 to 3 hold fx, fy, cx and cy for the getters below; the array has a fixed size of
     * five.
     */
    private final float[] mFloatArray = new float[5];
    private long mWidth = 0;
    private long mHeight = 0;

    public ArrayedCameraIntrinsics(float[] floatArray, long width, long height) {
        // Copies floatArray.length values, so an input longer than five throws
        // ArrayIndexOutOfBoundsException and a shorter one leaves the remaining slots at zero.
        System.arraycopy(floatArray, 0, mFloatArray, 0, floatArray.length);
        mWidth = width;
        mHeight = height;
    }


    @Override
    public float getFx() {
        return mFloatArray[0];
    }

    @Override
    public float getFy() {
        return mFloatArray[1];
    }

    @Override
    public float getCx() {
        return mFloatArray[2];
    }

    @Override
    public float getCy() {
        return mFloatArray[3];
    }

    @Override
    public float getWidth() {
        // The long width and height widen to float to match the interface.
        return mWidth;
    }

    @Override
    public float getHeight() {
        return mHeight;
    }

    @Override
    public String toString() {
        return String.format(
                "intrinsics:\n" +
                        "\tmatrix:\n" +
                        "\t\t[%f, 0, %f\n" +
                        "\t\t0, %f, %f\n" +
                        "\t\t0, 0, 1]\n" +
                        "\tresolution: %fx%f",
                getFx(),
                getCx(),
                getFy(),
                getCy(),
                getWidth(),
                getHeight());
    }
}
