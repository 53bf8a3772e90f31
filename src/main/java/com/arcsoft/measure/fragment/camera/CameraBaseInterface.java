package com.arcsoft.measure.fragment.camera;

import android.media.Image;

/**
 * This class defines some members to control and hold Camera2 API interface implementation classes,
 * such as Camera2Depth class
 */
public abstract class CameraBaseInterface {
    /**
     * Error code enum.
     */
    public enum CameraErrorCode {
        /**
         * Reported when no listed camera is back-facing with a supported DEPTH16 size, and also
         * when a device disconnects.
         */
        NOT_FOUND_SUPPORTED_CAMERA,
        DISCONNECTED_CAMERA,
        OPEN_CAMERA_FAILED
    }

    /**
     * This is an interface to receive the image frames delivered by the camera.
     */
    public interface DataHandler{
        /**
         * This callback is triggered for every image the camera delivers.
         * @param image The image delivered by the camera.
         */
        void onFrameAvailable(Image image);
    }

    /**
     * onStarted is called on the camera background thread once the repeating depth request is
     * running.
     */
    public interface CameraStatusCallback{
        void onStarted();

        /**
         * The callback is triggered when the camera cannot be found, opened or configured, or is lost.
         * @param errorCode Error code.
         */
        void onError(CameraErrorCode errorCode);
    }

    /**
     * Start the camera and report its status to the given callback.
     */
    abstract public void start(CameraStatusCallback cameraDepthStatusCallback);
    /**
     * Stop the camera and the callback won't get executed any more.
     */
    abstract public void stop();

}
