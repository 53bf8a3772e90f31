/*
 * Holds frame width and height fields for subclasses and provides init, start and stop defaults
 * that succeed without doing anything.
 */
package com.arcsoft.measure.fragment.camera;

public class CameraBase {
    protected int mFrameWidth = 0;
    protected int mFrameHeight = 0;

    public boolean init() {
        return true;
    }

    public boolean start() {
        return true;
    }

    public void stop() {

    }

    public int getFrameHeight() {
        return mFrameHeight;
    }

    public int getFrameWidth() {
        return mFrameWidth;
    }


}
