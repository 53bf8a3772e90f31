/*
 * Finds a back-facing camera that offers DEPTH16 output at one of two accepted sizes, opens it,
 * and streams its frames to a DataHandler while reporting status to a CameraStatusCallback.
 * start() launches a background handler thread and calls openCamera(), which takes a one-permit
 * semaphore, picks the camera ID through checkCameraId and asks the CameraManager to open that
 * camera. The device, session and image callbacks all run on that one thread. onOpened builds an
 * ImageReader and a capture session, and onConfigured sets the capture controls and starts a
 * repeating request. stop() waits for the permit before closing the device and reader and ending
 * the thread.
 */
package com.arcsoft.measure.fragment.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SemSystemProperties;
import android.util.Log;
import android.util.Range;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import vendor.VendorCaptureRequest;

/**
 * TOFCamera选择照相机ID和使用Camera2API实现深度预览的类
 */
public class Camera2Depth extends CameraBaseInterface {
    private static final String LOG_TAG = "Camera2Depth";
    /**
     * System property key read in onOpened; its value picks which depth filter value is sent in
     * onConfigured.
     */
    private static final String PROP_RO_PRODUCT_DEVICE = "ro.product.device";

    // Camera IDs checked in this order
    private static final String[] CHECK_CAMERAID_LIST = new String[]{"80", "4", "3", "20", "19", "18", "17", "16", "15",
                                                                     "14", "13", "12", "11", "10", "9", "8", "7",
                                                                     "6",  "5", "2", "1", "0"};
    /**
     * Used both for the reader format and for the output size lookup in checkCameraId, so the
     * chosen size is one the camera offers for 16-bit depth samples.
     */
    private static final int mImageFormat = ImageFormat.DEPTH16;

    /**
     * Depth image sizes accepted by this class.
     */
    private static final Size[] SUPPORT_IMAGE_SIZE = new Size[]{new Size(240, 180), new Size(320, 240)};

    /**
     * Used as both ends of the auto-exposure target range, so exposure is asked to hold a fixed 10
     * frames per second.
     */
    private static final int FPS = 10;

    private Context context;
    private DataHandler dataHandler;
    private CameraStatusCallback cameraDepthStatusCallback;
    /**
     * Starts as the first listed ID and is overwritten by checkCameraId with the camera it
     * selects.
     */
    private String mCameraID = CHECK_CAMERAID_LIST[0];
    /**
     * Overwritten by checkCameraId for each ID it examines, so after a successful search it holds
     * the selected camera's data; onConfigured applies its control settings only when this is
     * non-null.
     */
    private CameraCharacteristics cameraCharacteristics;
    /**
     * Defaults to the last accepted size, 320 x 240, until checkCameraId stores the matched size.
     */
    private int curImageWidth = SUPPORT_IMAGE_SIZE[SUPPORT_IMAGE_SIZE.length - 1].getWidth();
    private int curImageHeight = SUPPORT_IMAGE_SIZE[SUPPORT_IMAGE_SIZE.length - 1].getHeight();
    /**
     * Set only once the repeating request is running and cleared by stop(); start() returns early
     * while it is true. Volatile because the background thread writes it and the caller's thread
     * reads it.
     */
    private volatile boolean mCameraStarted = false;
    /**
     * True while the semaphore permit is held for an open request. releaseOpenLock clears it so
     * the permit goes back at most once, because a second release would give the one-permit
     * semaphore two permits and let an open and a close overlap.
     */
    private volatile boolean mOpenLockHeld = false;

    /**
     * A reference to the opened {@link CameraDevice}.
     */
    private CameraDevice mCameraDevice = null;
    /**
     * Created in onOpened at the selected size and closed by closeDeviceAndReader.
     */
    private ImageReader mImageReader;
    private CaptureRequest.Builder mPreviewRequestBuilder;
    private CaptureRequest mPreviewRequest;
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    /**
     * The single permit is shared by opening and closing. openCamera keeps it until onOpened or a
     * failure callback returns it, and closeCamera waits for it, so the device is not closed while
     * onOpened is still building the reader and session.
     */
    private Semaphore mCameraOpenCloseLock = new Semaphore(1);

    /**
     * This is the output stream of the image reader.
     */
    private final ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            try {
                // Returns null when no new frame is queued. It throws once two images are held
                // unclosed, and that exception lands in the catch below.
                Image image = reader.acquireNextImage();
                if (image == null)
                    return;

                dataHandler.onFrameAvailable(image);

                // The image is closed as soon as the handler returns, so the handler must copy
                // what it needs first; closing frees a slot in the reader's two-image queue.
                image.close();
            } catch (Exception e) {
                Log.e(LOG_TAG, "Failed to acquireNextImage: " + e.getMessage());
                e.printStackTrace();
            }
        }
    };

    /**
     * A {@link CameraDevice.StateCallback} is called when {@link CameraDevice} changes its state.
     */
    private CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {

        @Override
        public void onOpened(CameraDevice cameraDevice) {
            // This method is called when the camera is opened.  We start camera preview here.
            mCameraDevice = cameraDevice;
            Log.i(LOG_TAG, "Open camera with id:" + mCameraDevice.getId() + " going to configure with width="
                          + curImageWidth + " height=" + curImageHeight);

            // Read once per open and compared in onConfigured against three device names to choose
            // the depth filter value.
            String mProdName = SemSystemProperties.get(PROP_RO_PRODUCT_DEVICE);

            try {
                // A maximum of two images lets the handler hold one frame while the next one
                // arrives.
                mImageReader = ImageReader.newInstance(curImageWidth, curImageHeight, mImageFormat, 2);
                mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mBackgroundHandler);

                mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                mPreviewRequestBuilder.addTarget(mImageReader.getSurface());

                // Create the camera capture session to capture
                List<OutputConfiguration> outputConfigurations = new ArrayList<>();
                // The reader's surface is the only output, so depth frames reach the app only
                // through mOnImageAvailableListener.
                outputConfigurations.add(new OutputConfiguration(OutputConfiguration.SURFACE_GROUP_ID_NONE,
                                                                 mImageReader.getSurface()));
                mCameraDevice.createCaptureSessionByOutputConfigurations(outputConfigurations,
                        new CameraCaptureSession.StateCallback() {

                            @Override
                            public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                                // The camera is already closed
                                if (mCameraDevice == null) {
                                    return;
                                }

                                // When the session is ready, we start displaying the preview.
                                try {
                                    // When no characteristics were loaded, the template's defaults
                                    // are used unchanged.
                                    if (cameraCharacteristics != null) {
                                        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                                                new Range<>(FPS, FPS));
                                        Log.d(LOG_TAG, "onConfigured: Available CONTROL_AE_TARGET_FPS_RANGE 1:"
                                                       + mPreviewRequestBuilder.get(
                                                CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE));

                                        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                                                                   CaptureRequest.CONTROL_AF_MODE_OFF);
                                        Log.d(LOG_TAG, "onConfigured: Available CONTROL_AF_MODE:"
                                                       + mPreviewRequestBuilder.get(
                                                CaptureRequest.CONTROL_AF_MODE));

                                        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                                                                   CaptureRequest.CONTROL_AE_MODE_ON);
                                        Log.d(LOG_TAG, "onConfigured: Available CONTROL_AE_MODE:"
                                                       + mPreviewRequestBuilder.get(
                                                CaptureRequest.CONTROL_AE_MODE));

                                        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                                                                   CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
                                        Log.d(LOG_TAG, "onConfigured: Available CONTROL_VIDEO_STABILIZATION_MODE:"
                                                       + mPreviewRequestBuilder.get(
                                                CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE));

                                        mPreviewRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,
                                                                   CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF);
                                        Log.d(LOG_TAG, "onConfigured: Available LENS_OPTICAL_STABILIZATION_MODE:"
                                                       + mPreviewRequestBuilder.get(
                                                CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE));

                                        // Focus distance is given in diopters, so 1 means a focus
                                        // distance of 1 m.
                                        mPreviewRequestBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, 1F);
                                        Log.d(LOG_TAG, "onConfigured: Available LENS_FOCUS_DISTANCE:"
                                                       + mPreviewRequestBuilder.get(
                                                CaptureRequest.LENS_FOCUS_DISTANCE) + " m");

                                        // The depth filter is turned off on these devices only
                                        if (mProdName.equals("r1q")
                                            || mProdName.equals("beyondx")
                                            || mProdName.equals("beyondxq")) {
                                            Log.d(LOG_TAG, "SET SAMSUNG_ANDROID_DEPTH_FILTER_TYPE_OFF");
                                            VendorCaptureRequest.set(mPreviewRequestBuilder,
                                                        VendorCaptureRequest.DEPTH_FILTER_TYPE, 1);
                                        } else {
                                            Log.d(LOG_TAG, "SET SAMSUNG_ANDROID_DEPTH_FILTER_TYPE_NORMAL");
                                            VendorCaptureRequest.set(mPreviewRequestBuilder,
                                                        VendorCaptureRequest.DEPTH_FILTER_TYPE, 2);
                                        }
                                    }

                                    mPreviewRequest = mPreviewRequestBuilder.build();
                                    // With no capture callback and no handler, per-frame results
                                    // are not delivered; only the image reader receives data.
                                    cameraCaptureSession.setRepeatingRequest(mPreviewRequest, null,
                                                                             null);
                                    // mCameraStarted is set before the callback is told the
                                    // camera has started.
                                    mCameraStarted = true;
                                    cameraDepthStatusCallback.onStarted();
                                } catch (Exception e) {
                                    Log.e(LOG_TAG, "Cannot camera capture configure");
                                    e.printStackTrace();
                                    // Undoes a partial start: the flag is cleared and the device
                                    // and reader are closed before the failure is reported.
                                    mCameraStarted = false;
                                    closeDeviceAndReader();
                                    cameraDepthStatusCallback.onError(CameraErrorCode.OPEN_CAMERA_FAILED);
                                }
                            }

                            @Override
                            public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                                // The device and reader are dropped before the error is reported,
                                // so a later start() opens from scratch.
                                closeDeviceAndReader();

                                Log.e(LOG_TAG, "Camera capture configure failed ");
                                cameraDepthStatusCallback.onError(CameraErrorCode.OPEN_CAMERA_FAILED);
                            }
                        }, mBackgroundHandler);
            } catch (Exception e) {
                // Reached when creating the reader, the request or the session throws; the device
                // is closed so it does not stay open.
                Log.w(LOG_TAG, "Cannot create preview builder");
                closeDeviceAndReader();
                cameraDepthStatusCallback.onError(CameraErrorCode.OPEN_CAMERA_FAILED);
            } finally {
                // Runs on every way out of onOpened. Session creation is asynchronous, so the
                // permit goes back before onConfigured runs, which is why onConfigured checks
                // mCameraDevice again.
                releaseOpenLock();
            }
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            // Closes the device passed to the callback, because mCameraDevice is still null if
            // this arrives before onOpened.
            cameraDevice.close();
            mCameraDevice = null;
            // Returns the permit taken in openCamera, unless onOpened has already returned it.
            releaseOpenLock();
            Log.w(LOG_TAG, "disconnect camera  with id:" + mCameraID);
            cameraDepthStatusCallback.onError(CameraErrorCode.NOT_FOUND_SUPPORTED_CAMERA);
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            // Closes the device passed to the callback, because mCameraDevice is still null if
            // this arrives before onOpened.
            cameraDevice.close();
            mCameraDevice = null;
            // Returns the permit taken in openCamera, unless onOpened has already returned it.
            releaseOpenLock();
            Log.w(LOG_TAG, "error! camera id: " + mCameraID + " error: " + error);
            cameraDepthStatusCallback.onError(CameraErrorCode.OPEN_CAMERA_FAILED);
        }
    };

    /**
     * Searches CHECK_CAMERAID_LIST from index idx for a back-facing camera whose DEPTH16 sizes
     * include an accepted size. On the first match it stores the ID and size and returns true.
     * Each camera's sizes are walked from last to first: for sizes [320x240, 240x180], 240x180 is
     * tested first and matches, so it is chosen. A miss or any exception recurses into idx + 1,
     * and an index past the list's 22 entries ends the search with false.
     */
    private boolean checkCameraId(CameraManager cameraManager, int idx) {
        boolean returnValue = false;
        if (idx >= CHECK_CAMERAID_LIST.length) {
            return false;
        }

        String currentCamID = CHECK_CAMERAID_LIST[idx];
        try {
            Log.d(LOG_TAG, "Get camera characteristics: " + currentCamID);
            cameraCharacteristics = cameraManager.getCameraCharacteristics(currentCamID);
            Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
            // We only support back facing camera
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                StreamConfigurationMap map = cameraCharacteristics.get(
                        CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                // If the map is absent, the resulting exception is caught below and the search
                // moves on to the next ID.
                Size[] outputSizes = map.getOutputSizes(mImageFormat);
                if (outputSizes != null) {
                    for (int i = outputSizes.length - 1; i >= 0; i--) {
                        Log.d(LOG_TAG, "OutputSizes : " + i + " " + outputSizes[i].getWidth() + " x " +
                                       outputSizes[i].getHeight());
                        for (int j = 0; j < SUPPORT_IMAGE_SIZE.length; j++) {
                            if (outputSizes[i].equals(SUPPORT_IMAGE_SIZE[j])) {
                                curImageWidth = outputSizes[i].getWidth();
                                curImageHeight = outputSizes[i].getHeight();
                                mCameraID = currentCamID;
                                returnValue = true;
                                // Ends the inner loop; the check below then returns with this
                                // size.
                                break;
                            }
                        }

                        if (returnValue) {
                            Log.d(LOG_TAG, "Selected a camera ID: " + currentCamID);
                            Log.d(LOG_TAG, "The camera ImageWidth: " + curImageWidth + " "
                                           + "ImageHeight:" + curImageHeight);
                            return returnValue;
                        }
                    }
                }
            }
        } catch (CameraAccessException e) {
            Log.e(LOG_TAG, "Failed to access camera [" + currentCamID + "] : " + e.getMessage());
        } catch (Exception e) {
            // This camera cannot be used; the next ID is tried below
        } finally {
            if (!returnValue) {
                // Also runs after a CameraAccessException or any other exception, so one failing
                // ID does not stop the search.
                returnValue = checkCameraId(cameraManager, idx + 1);
            }
        }

        return returnValue;
    }

    /**
     * Each resource is skipped when already null, so repeated calls from the failure paths and
     * from closeCamera do nothing further.
     */
    private void closeDeviceAndReader() {
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
    }

    /**
     * Returns the permit only when it is marked as held, so onOpened, the failure callbacks and
     * openCamera's catch block can all call it.
     */
    private void releaseOpenLock() {
        if (mOpenLockHeld) {
            mOpenLockHeld = false;
            mCameraOpenCloseLock.release();
        }
    }

    private void openCamera() {
        try {
            // Attempt to acquire tryLock to gain the custody of camera.
            // Wait for camera to open - 2.5 seconds is sufficient
            if (!mCameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }

            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // The permit is marked as held before the asynchronous open starts, so whichever
            // callback arrives can return it.
            if (checkCameraId(manager, 0)) {
                mOpenLockHeld = true;
                manager.openCamera(mCameraID, mStateCallback, mBackgroundHandler);
            } else {
                // No suitable camera was found; the permit is returned directly because it was
                // never marked as held.
                mCameraOpenCloseLock.release();
                cameraDepthStatusCallback.onError(CameraErrorCode.NOT_FOUND_SUPPORTED_CAMERA);
            }
        } catch (CameraAccessException e) {
            Log.e(LOG_TAG, "Failed to access camera [" + mCameraID + "] : " + e.getMessage());
            // openCamera threw before any callback could run, so the permit is returned here.
            releaseOpenLock();
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera opening.");
        }
    }

    private void closeCamera() {
        try {
            // Blocks without a timeout until an open in progress returns the permit.
            mCameraOpenCloseLock.acquire();
            closeDeviceAndReader();
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
        } finally {
            mCameraOpenCloseLock.release();
        }
    }

    /**
     * Starts a background thread and its {@link Handler}.
     */
    private void startBackgroundThread() {
        // Keeps the existing thread and handler when one is already running.
        if (mBackgroundThread != null) {
            return;
        }

        mBackgroundThread = new HandlerThread("CameraBackground");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    /**
     * Stops the background thread and its {@link Handler}.
     */
    private void stopBackgroundThread() {
        if (mBackgroundThread == null) {
            return;
        }

        // quitSafely lets messages already due run before the looper stops; join then waits for
        // the thread to end.
        mBackgroundThread.quitSafely();

        try {
            mBackgroundThread.join();
            mBackgroundThread = null;
            mBackgroundHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the constructor of this class.
     *
     * @param context     The application context.
     * @param dataHandler The callback function to hold image preview data.
     */
    public Camera2Depth(Context context, DataHandler dataHandler) {
        this.context = context;
        this.dataHandler = dataHandler;
    }

    @Override
    public void start(CameraStatusCallback cameraDepthStatusCallback) {
        // A start() after a successful start is ignored, and the first callback is kept.
        if (mCameraStarted) {
            return;
        }

        // Stored before the thread and the open begin, because every failure path reports through
        // it.
        this.cameraDepthStatusCallback = cameraDepthStatusCallback;
        startBackgroundThread();
        openCamera();
    }

    @Override
    public void stop() {
        // Does nothing before start(). On the background thread, where the status callback may
        // call it, it does nothing either: that thread may hold the open lock and cannot join
        // itself. Otherwise it also releases a camera that is still opening or failed to
        // configure.
        if (mBackgroundThread == null || Thread.currentThread() == mBackgroundThread) {
            return;
        }

        // Waits for any open in progress, then closes the device and reader before the thread that
        // delivers their callbacks is stopped.
        closeCamera();
        stopBackgroundThread();
        // Cleared after the thread has been joined, so no later callback on it can set the flag
        // again.
        mCameraStarted = false;

        // Dropped so the caller's callback is no longer referenced; the next start() stores a new
        // one.
        cameraDepthStatusCallback = null;
    }
}
