/*
 * Drives a camera2 device that streams a depth image and an IR image into two ImageReaders on one
 * background handler thread. It pairs frames of the two streams that carry equal timestamps and
 * hands each pair's buffers, with a running frame index, to
 * NativeInterface.processDepthAndIrImages. Callers invoke init first, then resume and pause in
 * turn. Resume builds the thread and readers before opening the camera, and the open completes
 * asynchronously through the state callback, which creates the capture session. A one-permit
 * semaphore orders opening against closing, and an optional preview renders depth frames as a grey
 * bitmap on the fragment.
 */
package com.samsung.android.ruler.measure;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import com.samsung.android.ruler.measure.jni.NativeInterface;

import java.lang.reflect.Constructor;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class DepthCamera {
    private static final String TAG = DepthCamera.class.getSimpleName();
    private static final String CAMERA_ID = "80";
    private static final int IMAGE_FORMAT_DEPTH = 0x44363159;
    private static final int IMAGE_FORMAT_IR = 0x00000020;
    /**
     * Read on every depth frame by the listener; when true, each frame is also rendered into a
     * debug bitmap before pairing.
     */
    public static boolean ENABLE_DEPTH_PREVIEW = false;
    /**
     * Static, so the index keeps counting across pauses and across instances, and reset() does not
     * touch it; it grows by one for each pair passed to native code.
     */
    private static int mDepthFrameIdx = 0;

    // Object references
    private rulerMeasureFragment mMeasureFragment = null;

    // Camera parameters
    private int mDepthCameraWidth = -1;
    /**
     * Like the width above, these sizes stay -1 until init, and resume passes them to
     * ImageReader.newInstance, which rejects sizes below 1.
     */
    private int mDepthCameraHeight = -1;
    private int mIRCameraWidth = -1;
    private int mIRCameraHeight = -1;

    // Execution thread
    private HandlerThread mThread = null;    ///< Background thread
    /**
     * Both reader listeners, the device state callback and the repeating request are all handled
     * on this handler.
     */
    private Handler mThreadHandler = null; ///< Background handler

    // Camera objects
    private CameraDevice mCameraDevice = null;
    private CameraCaptureSession mCameraCaptureSession = null;
    private CaptureRequest.Builder mCaptureRequestBuilder = null;
    private ImageReader mImageReaderDepth = null;
    private ImageReader mImageReaderIR = null;
    /**
     * Held from openCamera until the device callback reports the outcome, so closeCamera blocks
     * until a pending open has finished; closeCamera itself takes and returns it around the
     * teardown.
     */
    private final Semaphore mCameraOpenCloseLock = new Semaphore(1);

    // FPS counter
    private FpsCounter mFpsCounter = new FpsCounter(TAG, "Depth");

    // Reset camera state
    private void reset() {
        // Called on resume, on pause and on every device state change, so the rate window restarts
        // and unpaired frames are forgotten by the synchronizer.
        mFpsCounter.reset();
        mSynchronizer.reset();
    }

    // SERVICE INTERFACE

    /**
     * Init and set parameters.
     */
    public void init(rulerMeasureFragment fragment, int depthCameraWidth, int depthCameraHeight, int irCameraWidth, int irCameraHeight) {
        // Only stores values; must precede resume, which reads the sizes and, through openCamera,
        // the fragment's activity.
        mMeasureFragment = fragment;
        mDepthCameraWidth = depthCameraWidth;
        mDepthCameraHeight = depthCameraHeight;
        mIRCameraWidth = irCameraWidth;
        mIRCameraHeight = irCameraHeight;
    }

    /**
     * Resume when activity resume.
     */
    public void resume() {
        reset();
        // The thread must exist before the readers, since their listeners are bound to its
        // handler.
        startBackgroundThread();

        // Up to five images per stream may be held at once; frames parked in the synchronizer
        // count against this, which is why it closes what it evicts.
        mImageReaderDepth = ImageReader.newInstance(mDepthCameraWidth, mDepthCameraHeight, IMAGE_FORMAT_DEPTH, 5 /* maxImages */);
        mImageReaderDepth.setOnImageAvailableListener(mOnImageAvailableListenerDepth, mThreadHandler);

        mImageReaderIR = ImageReader.newInstance(mIRCameraWidth, mIRCameraHeight, IMAGE_FORMAT_IR, 5 /* maxImages */);
        mImageReaderIR.setOnImageAvailableListener(mOnImageAvailableListenerIR, mThreadHandler);

        // The readers must exist first, because the session created after the camera opens targets
        // their surfaces.
        openCamera();
    }

    /**
     * Pause when activity paused.
     */
    public void pause() {
        // Closing the session and device before the readers leaves no active capture targeting
        // their surfaces.
        closeCamera();
        if (mImageReaderDepth != null) {
            mImageReaderDepth.close();
            mImageReaderDepth = null;
        }

        if (mImageReaderIR != null) {
            mImageReaderIR.close();
            mImageReaderIR = null;
        }

        // Stopped after the readers, since their listeners run on this thread; the final reset
        // drops any frames still held in the synchronizer maps.
        stopBackgroundThread();
        reset();
    }

    /**
     * Runs from onOpened on the background thread and needs mCameraDevice and both readers to be
     * set. Both reader surfaces are targets of the same request, so every capture yields one depth
     * and one IR frame with the same timestamp, which the synchronizer relies on.
     */
    private void createCameraPreviewSession() {
        try {
            // Get the preview capture request ready
            mCaptureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mCaptureRequestBuilder.addTarget(mImageReaderDepth.getSurface());
            mCaptureRequestBuilder.addTarget(mImageReaderIR.getSurface());

            // Construct output configurations for the Surface targets
            List<OutputConfiguration> outputConfigurationList = new ArrayList<OutputConfiguration>();
            // The four-argument OutputConfiguration constructor is looked up by reflection; if it
            // is absent or fails, the generic catch below logs the error and no session is
            // created.
            Constructor<OutputConfiguration> constructorOutputConfiguration = OutputConfiguration.class.getConstructor(int.class, Surface.class, int.class, int.class);
            outputConfigurationList.add(constructorOutputConfiguration.newInstance(-1, mImageReaderDepth.getSurface(), 0, 1 /* reqIdx */));
            outputConfigurationList.add(constructorOutputConfiguration.newInstance(-1, mImageReaderIR.getSurface(), 0, 2 /* reqIdx */));

            // Initiate createCaptureSession()
            mCameraDevice.createCaptureSessionByOutputConfigurations(outputConfigurationList, new CameraCaptureSession.StateCallback() {
                // With a null handler the session callbacks run on the calling thread's looper,
                // which is the background thread, since this method is called from onOpened.
                @Override
                public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
                    // The device can be closed by pause or by a device callback before
                    // configuration finishes; in that case the session is left unused.
                    if (mCameraDevice == null) {
                        return;
                    }
                    try {
                        mCameraCaptureSession = cameraCaptureSession;

                        // Set the capture session behaviour
                        mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                                0 /* CONTROL_AF_MODE_OFF */);
                        mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                                CaptureRequest.CONTROL_AE_MODE_ON);
                        mCaptureRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,
                                CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF);
                        mCaptureRequestBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, 1.0f);
                        // Asks for a fixed 10 fps exposure target. All settings are made before
                        // build(), because the built request is a snapshot and later builder
                        // changes would not reach the repeating capture.
                        mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(10, 10));

                        // Start perpetual capture
                        mCameraCaptureSession.setRepeatingRequest(mCaptureRequestBuilder.build(), null, mThreadHandler);
                    } catch (CameraAccessException | IllegalStateException e) {
                        Log.e(TAG, "Error while congirue capture request", e);
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                    // Only logged; the device stays open without a session until pause closes it.
                    Log.e(TAG, "Failed to create camera capture session");
                }
            }, null /* handler */);

        } catch (CameraAccessException e) {
            Log.e(TAG, "createCameraPreviewSession camera access exception", e);
        } catch (Exception e) {
            Log.e(TAG, "createCameraPreviewSession exception", e);
        }
    }

    /* Starts a background thread */
    private void startBackgroundThread() {
        // A fresh thread is created on each resume, and stopBackgroundThread discards it on pause.
        mThread = new HandlerThread("DepthCamera");
        mThread.start();
        mThreadHandler = new Handler(mThread.getLooper());
    }

    /* Stops/Destroys a background thread */
    private void stopBackgroundThread() {
        if (mThread != null) {
            // quitSafely lets messages already due run, and join waits for the thread to end
            // before the fields are cleared; if interrupted, the fields stay set.
            mThread.quitSafely();
            try {
                mThread.join();
                mThread = null;
                mThreadHandler = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the camera specified by {@link #CAMERA_ID}.
     */
    @SuppressWarnings("MissingPermission")
    private void openCamera() {
        // Needs init to have supplied the fragment, and the fragment to be attached to an
        // activity.
        CameraManager manager = (CameraManager) mMeasureFragment.getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            // Gives up after 2.5 s if a previous open or close still holds the permit; nothing is
            // released in that case, since nothing was acquired.
            if (!mCameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }

            try {
                // Read FPS parameters
                CameraCharacteristics cameraCharacteristics = manager.getCameraCharacteristics(CAMERA_ID);
                Range<Integer>[] fpsRanges = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                for (Range<Integer> range : fpsRanges) {
                    Log.v(TAG, String.format("FPS range [%d,%d]", range.getLower(), range.getUpper()));
                }

                // Initiate CameraDevice open call
                manager.openCamera(CAMERA_ID, mStateCallback, mThreadHandler);
            } catch (CameraAccessException | RuntimeException e) {
                // No state callback will follow, so the open lock is given back here.
                mCameraOpenCloseLock.release();
                // A rethrown CameraAccessException is caught and logged by the outer catch, while
                // any RuntimeException leaves openCamera and reaches resume.
                throw e;
            }
        } catch (CameraAccessException e) {
            Log.e(TAG, "openCamera: CameraAccessException", e);
        } catch (InterruptedException e) {
            Log.e(TAG, "openCamera: InterruptedException", e);
            throw new RuntimeException("Interrupted while trying to lock camera opening.", e);
        }
    }

    /**
     * Closes the current {@link CameraDevice}.
     */
    private void closeCamera() {
        try {
            // Blocks without a timeout until a pending open has reported through the state
            // callback.
            mCameraOpenCloseLock.acquire();
            if (null != mCameraCaptureSession) {
                mCameraCaptureSession.close();
                mCameraCaptureSession = null;
            }
            if (null != mCameraDevice) {
                mCameraDevice.close();
                mCameraDevice = null;
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
        } finally {
            mCameraOpenCloseLock.release();
        }
    }

    /**
     * Reads a fixed count of 180 by 240 16-bit little-endian values from the first plane, whatever
     * size the readers were given, and draws them rotated: source column x (0..239) becomes bitmap
     * row x and source row y becomes bitmap column 179 - y. For example, value index 241 has x =
     * 1, y = 1 and lands at pixel (178, 1).
     */
    private void updateDepthPreviewBitmap(Image image) {
        final ShortBuffer buffer = image.getPlanes()[0].getBuffer().asReadOnlyBuffer().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        final int valuesNum = 180 * 240;
        Bitmap depthBitmap = Bitmap.createBitmap(180, 240, Bitmap.Config.ARGB_8888);
        int x = 0, y = 0;
        for (int i = 0; i < valuesNum; ++i) {
            // Only the low 13 bits of each sample are used, scaled by a fixed factor.
            double depth = (buffer.get(i) & 0x1FFF) * 0.0311279296875;
            // Logarithmic scale of the depth value, mapped to the 0..255 range
            double depthLog = 45.98590442833571 * Math.log (1.0 + depth);
            // Larger depth gives a smaller value, so nearer points draw brighter; adding 0.5
            // rounds to the nearest integer. Example: a raw sample of 0 gives depthLog 0 and pixel
            // 255, white.
            int pixel = 255 - (int) (0.5 + depthLog);
            // The same byte goes into red, green and blue with full alpha, giving a grey pixel.
            int pixelColor = 0xff000000 | ((pixel & 0xff) << 16) | ((pixel & 0xff) << 8) | (pixel & 0xff);
            depthBitmap.setPixel(180 - y - 1, x, pixelColor);

            if (x < 239) {
                ++x;
            } else{
                x = 0;
                ++y;
            }
        }
        // Runs on the background thread for every depth frame while the preview flag is set, so
        // the fragment receives a new bitmap per frame.
        mMeasureFragment.setDebugBitmap(depthBitmap);
    }

    // Syncronizer that handles the frames in the same rate and correspondent to the same time stamp

    /**
     * Assumptions about delivery of frames by a camera:
     * 1. Timestamps of frames in multiple simultaneously running streams are the same.
     * 2. Frames on all streams are delivered in the equal rate and can be connected to pairs
     * by timestamp.
     */
    private class DepthAndIrSynchronizer {
        /**
         * The maps hold unpaired frames keyed by sensor timestamp; once a pair has been processed,
         * cleanup trims each map to fewer than this many entries.
         */
        private static final int MAX_ENTRIES = 3;

        private NavigableMap<Long, Image> mDepthFrames = new TreeMap<Long, Image>();
        private NavigableMap<Long, Image> mIrFrames = new TreeMap<Long, Image>();
        /**
         * Timestamp of the last pair sent to native code; it stays -1 until the first pair, and no
         * eviction happens while it is -1.
         */
        private long mPrevTimestamp = -1;

        void reset() {
            mPrevTimestamp = -1;
            mDepthFrames.clear();
            mIrFrames.clear();
        }

        /**
         * Takes ownership of a depth or IR frame: it is either closed with its partner in
         * handleFramesPair or parked in a map until it is paired or evicted.
         */
        void handleNewFrame(Image frame) {
            int fmt = frame.getFormat();
            long timestamp = frame.getTimestamp();

            // A depth frame whose IR twin with the same timestamp is waiting completes a pair; the
            // twin is taken out of its map before processing.
            if (fmt == IMAGE_FORMAT_DEPTH && mIrFrames.containsKey(timestamp)) {
                Image irFrame = mIrFrames.get(timestamp);
                mIrFrames.remove(timestamp);

                // A pair is ready
                handleFramesPair(frame, irFrame);

            } else if (fmt == IMAGE_FORMAT_IR && mDepthFrames.containsKey(timestamp)) {
                Image depthFrame = mDepthFrames.get(timestamp);
                mDepthFrames.remove(timestamp);

                // A pair is ready
                handleFramesPair(depthFrame, frame);

            } else {
                // No correspondence yet, just save the previous

                if (fmt == IMAGE_FORMAT_DEPTH) {
                    mDepthFrames.put(timestamp, frame);
                }
                else if (fmt == IMAGE_FORMAT_IR) {
                    mIrFrames.put(timestamp, frame);
                }
            }

            // Cleanup older entries
            removeOldEntries(mDepthFrames);
            // Runs after every frame, whether it was paired or parked.
            removeOldEntries(mIrFrames);
        }

        /**
         * First closes every frame older than the last processed pair, then, while three or more
         * remain, closes the newest. Example: with mPrevTimestamp 100 and keys {90, 110, 120,
         * 130}, 90 is closed, then 130, leaving {110, 120}.
         */
        private void removeOldEntries(final NavigableMap<Long, Image> frames) {
            if (mPrevTimestamp != -1) {
                while (true) {
                    final Long lowerTS = frames.lowerKey(mPrevTimestamp);
                    if (lowerTS == null)
                        break;
                    final Image lowerImage = frames.get(lowerTS); lowerImage.close();
                    frames.remove(lowerTS);
                }

                // Evicts from the newest end, since lastKey is the largest timestamp.
                while (frames.size() >= MAX_ENTRIES) {
                    final Long lastKey = frames.lastKey();
                    frames.get(lastKey).close();
                    frames.remove(lastKey);
                }
            }
        }

        /**
         * A size mismatch drops the pair, and the finally block still closes both images.
         */
        private void handleFramesPair(final Image depth, final Image ir) {
            try {
                if (depth.getWidth() != ir.getWidth() || depth.getHeight() != ir.getHeight()) {
                    Log.e(TAG, "Depth and IR frame sizes are different!");
                    return;
                }

                final long currentTimestamp = depth.getTimestamp();
                // Pairs not newer than the last processed one are dropped, so native code sees
                // strictly increasing timestamps. Example: after a pair at 200, a late pair at 150
                // is closed without processing.
                if (currentTimestamp > mPrevTimestamp) {
                    mPrevTimestamp = currentTimestamp;
                    // The plane buffers are passed directly and stay valid only until the finally
                    // block closes the images.
                    NativeInterface.processDepthAndIrImages(
                            depth.getWidth(), depth.getHeight(),
                            depth.getPlanes()[0].getBuffer(),
                            ir.getPlanes()[0].getBuffer(),
                            depth.getTimestamp(),
                            mDepthFrameIdx++);
                    // Counts processed pairs, so the logged rate is the pair rate.
                    mFpsCounter.update();
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to make a frame pair of (Depth, IR): ", e);
            } finally {
                // Closing returns both buffers to their readers, whatever happened above.
                depth.close();
                ir.close();
            }
        }
    }

    /**
     * Initialized at construction, so reset() can call it before the first resume.
     */
    private DepthAndIrSynchronizer mSynchronizer = new DepthAndIrSynchronizer();

    // LISTENERS

    /**
     * This a callback object for the {@link ImageReader}. "onImageAvailable" will be called when a
     * new depth frame is available.
     */
    private final ImageReader.OnImageAvailableListener mOnImageAvailableListenerDepth = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            try {
                // acquireNextImage throws once five images from this reader are held; the catch
                // logs it and this callback does nothing more.
                Image img = reader.acquireNextImage();
                if(null != img){
                    // Rendered before pairing, because the synchronizer may close the image before
                    // returning.
                    if (ENABLE_DEPTH_PREVIEW)
                        updateDepthPreviewBitmap(img);

                    mSynchronizer.handleNewFrame(img);
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to acquireNextImage: ", e);
            }
        }
    };

    /**
     * This a callback object for the {@link ImageReader}. "onImageAvailable" will be called when a
     * new IR frame is available.
     */
    private final ImageReader.OnImageAvailableListener mOnImageAvailableListenerIR = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            try {
                Image img = reader.acquireNextImage();

                if(null != img){
                    // IR frames go straight to pairing; there is no IR preview.
                    mSynchronizer.handleNewFrame(img);
                }
            } catch (Exception e) {
                Log.w(TAG, "Failed to acquireNextImage: ", e);
            }
        }
    };

    /**
     * {@link CameraDevice.StateCallback} is called when {@link CameraDevice} changes its state.
     */
    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            // Clears stale synchronizer state before the new session starts delivering frames.
            reset();
            // This method is called when the camera is opened.  We start camera preview here.
            mCameraOpenCloseLock.release();
            // Must be set before createCameraPreviewSession, which reads it.
            mCameraDevice = cameraDevice;
            createCameraPreviewSession();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            // Releases the open lock only while the open is still pending; otherwise onOpened
            // has already released it.
            if (mCameraDevice == null) {
                mCameraOpenCloseLock.release();
            }
            cameraDevice.close();
            // Cleared so that a pending onConfigured sees null and starts no capture.
            mCameraDevice = null;
            reset();
        }

        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int error) {

            Log.e(TAG, String.format("Depth Camera StateCallback - onError: %d", error));

            // Same handling as onDisconnected: the permit is given back only if the open never
            // reached onOpened.
            if (mCameraDevice == null) {
                mCameraOpenCloseLock.release();
            }
            cameraDevice.close();
            mCameraDevice = null;
            reset();
        }
    };
}
