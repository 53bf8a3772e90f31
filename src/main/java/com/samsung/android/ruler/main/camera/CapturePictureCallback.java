package com.samsung.android.ruler.main.camera;

/**
 * Callback for reporting errors that require finishing the activity.
 */

public interface CapturePictureCallback {
    /**
     * Called with an error cause; the activity is to be finished afterwards.
     */
    void thisIsErrorFinishActivity(int cause);
}
