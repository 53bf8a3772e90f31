/*
 * Runs an ARCore session for a measuring view and feeds each camera frame to native code. resume
 * creates and configures the session, pause stops it, and each updateColorSurfaceTexture call
 * advances one frame under a one-permit semaphore. That frame step converts the camera pose, view
 * and projection matrices, point cloud and luminance plane and hands them to NativeInterface.
 * Poses move between ARCore's meter frame and a millimeter frame that is inverted and has Y and Z
 * negated. Anchors keep measured points fixed to the world through three stores: a map keyed by
 * timestamp and rounded position for PoseUpdater lookups, a map keyed by object timestamp, and a
 * queue of timed anchors used for a least-squares drift estimate. init must run before resume,
 * because initArCore reads the fragment and the camera sizes it stores.
 */
package com.samsung.android.ruler.measure;

import android.annotation.SuppressLint;
import android.media.Image;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.google.ar.core.Anchor;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Camera;
import com.google.ar.core.CameraConfig;
import com.google.ar.core.Config;
import com.google.ar.core.Coordinates2d;
import com.google.ar.core.Frame;
import com.google.ar.core.ImageMetadata;
import com.google.ar.core.Plane;
import com.google.ar.core.PointCloud;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.Trackable;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.NotYetAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;
import com.samsung.android.ruler.measure.jni.AimCircle;
import com.samsung.android.ruler.measure.jni.CameraExtrinsics;
import com.samsung.android.ruler.measure.jni.Distance;
import com.samsung.android.ruler.measure.jni.MeasurableObject;
import com.samsung.android.ruler.measure.jni.NativeInterface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.Semaphore;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

public class ArCoreCamera {

    private static final String TAG = ArCoreCamera.class.getSimpleName();

    /**
     * Scale from ARCore's meters to the ruler's millimeters. MM_TO_METER is its reciprocal, used
     * for the reverse conversion.
     */
    private static final float METER_TO_MM = 1000F;
    private static final float MM_TO_METER = 0.001F;
    /**
     * The four corners of a full-screen quad in OpenGL normalized device coordinates, as x,y pairs
     * in triangle-strip order. step maps them into camera texture coordinates whenever the display
     * geometry changes.
     */
    private static final float[] NORMALIZED_DEVICE_COORDINATES = {
            -1F, -1F, //
            -1F, +1F, //
            +1F, -1F, //
            +1F, +1F //
    };

    /**
     * Per-frame values handed back to the caller. The no-argument constructor is used when no
     * frame was processed, which leaves both timestamps 0 and focalDistance null.
     */
    public static class Result {
        public long poseTimestamp = 0;
        public long cameraTimestamp = 0;
        /**
         * Read from the camera image metadata. It is null when the CPU image was not yet
         * available. focalDistanceToString prints it as diopters, with 1/fd as a distance in
         * meters.
         */
        public Float focalDistance = null;

        public Result() {
        }

        public Result(final long ts, final long cts, final Float fd) {
            poseTimestamp = ts;
            cameraTimestamp = cts;
            focalDistance = fd;
        }
    }

    /**
     * One permit serializes resume, pause and the per-frame step, so the session is never updated
     * while it is being created or paused.
     */
    private final Semaphore mArCoreLock = new Semaphore(1);
    private rulerMeasureFragment mFragment = null;
    /**
     * The RGB size is compared with a camera config's texture size and the YUV size with its CPU
     * image size in setARCoreCameraConfig. All four stay -1 until init.
     */
    private int mCameraWidthRGB = -1;
    private int mCameraHeightRGB = -1;
    private int mCameraWidthYUV = -1;
    private int mCameraHeightYUV = -1;
    /**
     * Declared volatile so a value written by init is visible to the thread that runs step and
     * passes it to setCameraTextureName.
     */
    private volatile int mExtCameraTextureId = -1;
    /**
     * Passed negated to requestInstall, so only the first call may ask the user to install. It is
     * set once ARCore reports that an install was requested.
     */
    private boolean mInstallRequested;
    private Session mSession;
    private boolean mSessionStarted = false;
    /**
     * Latched true once enough planes or confident points are seen while tracking. It is reset
     * when tracking is lost or on resume, so the stability gate in step runs again.
     */
    private boolean mTrackingInitialized = false;

    FpsCounter mFpsCounter = new FpsCounter(TAG, "ARCore");
    /**
     * Pre-incremented in step, so the first processed frame has id 1. The same id goes to both
     * native calls, which lets the pose and the image of one frame be paired.
     */
    private int mFrameId = 0;
    private int mDisplayOrientation = Surface.ROTATION_0;
    private int mDisplayWidth = -1;
    private int mDisplayHeight = -1;
    /**
     * Starts as a copy of the NDC corners and is overwritten in place by transformCoordinates2d.
     * The getter returns this same array, so holders see later updates.
     */
    private final float[] mNormalizedTextureCoordinates = initTextureCoordinates();

    /**
     * Pairs the pose at creation time with an ARCore anchor placed at that pose. Comparing the two
     * later shows how far ARCore has since moved the anchor.
     */
    private static class MyAnchor {
        private final long ts;
        private final Pose pose;
        private final Anchor anchor;

        public MyAnchor(final long ts, final Pose pose, final Session session) {
            this.ts = ts;
            this.pose = pose;
            this.anchor = session.createAnchor(pose);
        }

        /**
         * Logs only for a tracked anchor whose translation has shifted 0.1 or more in ARCore's
         * meter units (10 cm) since creation. Rotation is ignored.
         */
        public void test(final long nowTs) {
            final Pose pose2 = anchor.getPose();
            if (TrackingState.TRACKING.equals(anchor.getTrackingState())) {
                final MyVec3 v = MyVec3.substract(createVec3(pose2), createVec3(pose));
                final float dist = v.norm();
                if (dist >= 0.1) {
                    Log.v(TAG, String.format("MyAnchor moves ts=%d nowTs=%d dist=%f ; v=[%f,%f,%f] ; p=[%f,%f,%f] ; p2=[%f,%f,%f]",
                            ts, nowTs, dist, v.getX(), v.getY(), v.getZ(), pose.tx(), pose.ty(), pose.tz(), pose2.tx(), pose2.ty(), pose2.tz()));
                }
            }
        }

        public void detach() {
            anchor.detach();
        }

        public long getTs() {
            return ts;
        }

        public Vec3 getInitialPose() {
            final Pose p = pose;
            return createVec3(p);
        }

        public Vec3 getCurrentPose() {
            Pose p = anchor.getPose();
            return createVec3(p);
        }
    }

    /**
     * Timed anchors read by calculateFixPose. Every access synchronizes on the queue itself.
     */
    private final Queue<MyAnchor> mAnchorsQueue = new LinkedList<>();

    /**
     * One-entry cache of the fix pose, keyed by the timestamp it was computed for.
     * getOrCalculateFixPose fills it.
     */
    private Pose mLastFixPose = null;
    private long mLastFixPoseTs = 0;

    /**
     * The anchor attached to one measurable object, with the ruler-frame center and rotation last
     * seen. updateAnchorForObject uses these to detect anchor movement.
     */
    private static class AnchorObject {
        Anchor anchor;
        MyVec3 prevCenter;
        MyQuaternion prevRotation;
        /**
         * Starts true and is set true again each time updateAnchorForObject revisits the object.
         */
        boolean used = true;

        AnchorObject(Anchor _anchor, MyVec3 _prevCenter, MyQuaternion _prevRotation) {
            anchor = _anchor;
            prevCenter = _prevCenter;
            prevRotation = _prevRotation;
        }
    }

    /**
     * Anchors for measurable objects, keyed by the object's timestamp, so each object gets at most
     * one anchor.
     */
    private Map<Long, AnchorObject> mAnchors = new HashMap<Long, AnchorObject>();
    /**
     * Map key that snaps a pose translation to an integer grid, so nearly identical positions at
     * the same timestamp reach the same anchor. With factor 1000, tx values of 0.1234 and 0.12345
     * both round to 123 and give equal keys. Rotation is not part of the key.
     */
    private static class ApproximatedPoseKey {
        private final int factor;
        private final long ts;
        private final int x;
        private final int y;
        private final int z;
        private final int hash;

        public ApproximatedPoseKey(final int factor, long ts, Pose pose) {
            this.factor = factor;
            this.ts = ts;
            this.x = Math.round(factor * pose.tx());
            this.y = Math.round(factor * pose.ty());
            this.z = Math.round(factor * pose.tz());
            // The hash is computed once, because every field is final.
            this.hash = Objects.hash(this.ts, this.x, this.y, this.z, this.factor);
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            } else if (!(o instanceof ApproximatedPoseKey)) {
                return false;
            } else {
                final ApproximatedPoseKey that = (ApproximatedPoseKey)o;
                return factor == that.factor && x == that.x && y == that.y && z == that.z && ts == that.ts;
            }
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }

    /**
     * An ARCore anchor with a last-access time from elapsedRealtime in milliseconds.
     * clearUnusedAnchors compares this time against a 15-second cutoff.
     */
    private static class TimestampedAnchor {
        private final Anchor anchor;
        private long lastSeenTs;

        public TimestampedAnchor(final Anchor anchor) {
            this.anchor = anchor;
            updateLastSeenTs();
        }

        public void updateLastSeenTs() {
            lastSeenTs = SystemClock.elapsedRealtime();
        }

        public long getLastSeenTs() {
            return lastSeenTs;
        }

        public void detach() {
            anchor.detach();
        }

        public boolean isTracking() {
            return TrackingState.TRACKING.equals(anchor.getTrackingState());
        }

        public Pose getPose() {
            return anchor.getPose();
        }
    }

    /**
     * Rounds anchor positions to thousandths of a pose unit, which is 1 mm for ARCore's meter
     * poses.
     */
    private final int ANCHOR_APPROXIMATION_FACTOR = 1000;
    private final HashMap<ApproximatedPoseKey, TimestampedAnchor> mAnchorsMap = new HashMap<>();

    /**
     * Copies the array so that transformCoordinates2d, which writes into the per-instance array,
     * never changes the shared static corners.
     */
    private float[] initTextureCoordinates() {
        final float[] textureCoordinates = new float[NORMALIZED_DEVICE_COORDINATES.length];
        System.arraycopy(NORMALIZED_DEVICE_COORDINATES, 0, textureCoordinates, 0, textureCoordinates.length);
        return textureCoordinates;
    }

    /**
     * Stores the fragment, the wanted RGB and YUV stream sizes, and the external texture id.
     * initArCore and step read these values.
     */
    public void init(rulerMeasureFragment fragment, int w1, int h1, int w2, int h2, int textureId) {
        mFragment = fragment;
        mCameraWidthRGB = w1;
        mCameraHeightRGB = h1;
        mCameraWidthYUV = w2;
        mCameraHeightYUV = h2;
        mExtCameraTextureId = textureId;
    }

    /**
     * Drops every anchor from before the pause and requires the tracking stability gate to pass
     * again before the session is reopened.
     */
    public void resume() {
        clearAnchorsQueue();
        clearAnchorsMaps();
        mTrackingInitialized = false;
        try {
            mArCoreLock.acquire();
            initArCore();
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock ARCore opening.", e);
        } finally {
            mArCoreLock.release();
        }
    }

    /**
     * Pauses the session while holding the lock, then detaches and clears all anchors.
     */
    public void pause() {
        try {
            mArCoreLock.acquire();
            deinitArCore();
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock ARCore closing.", e);
        } finally {
            mArCoreLock.release();
        }
        clearAnchorsQueue();
        clearAnchorsMaps();
    }

    /**
     * Each anchor is detached before the map is cleared, so ARCore stops tracking it and does not
     * keep it after the entry is gone.
     */
    private void clearAnchorsMaps() {
        synchronized (mAnchorsMap) {
            mAnchorsMap.entrySet().stream().forEach(entity -> entity.getValue().detach());
            mAnchorsMap.clear();
        }
    }

    private void clearAnchorsQueue() {
        synchronized (mAnchorsQueue) {
            mAnchorsQueue.stream().forEach(anchor -> anchor.detach());
            mAnchorsQueue.clear();
        }
    }

    public boolean isCameraPreviewStarted() {
        return mSessionStarted;
    }

    /**
     * Creates the session only when there is none. It returns early without starting if an install
     * or camera permission was just requested, so a later resume retries. Any creation failure is
     * logged and rethrown as a RuntimeException with a message for the user.
     */
    private void initArCore() {
        if (mSession == null) {
            Exception exception = null;
            String message = null;
            try {
                // Passing true asks the user to install ARCore. Later calls pass false, so the
                // prompt is not shown again.
                switch (ArCoreApk.getInstance().requestInstall(mFragment.getActivity(), !mInstallRequested)) {
                    case INSTALL_REQUESTED:
                        mInstallRequested = true;
                        return;
                    case INSTALLED:
                    default:
                        break;
                }

                if (!CameraPermissionHelper.hasCameraPermission(mFragment.getActivity())) {
                    CameraPermissionHelper.requestCameraPermission(mFragment.getActivity());
                    return;
                }

                mSession = new Session(mFragment.getContext());
                // The camera config is chosen before configure and before resume, which is the
                // order ARCore expects.
                setARCoreCameraConfig();
                setARCoreSessionConfig();
            } catch (UnavailableArcoreNotInstalledException | UnavailableUserDeclinedInstallationException e) {
                message = "Please install ARCore";
                exception = e;
            } catch (UnavailableApkTooOldException e) {
                message = "Please update ARCore";
                exception = e;
            } catch (UnavailableSdkTooOldException e) {
                message = "Please update this application";
                exception = e;
            } catch (UnavailableDeviceNotCompatibleException e) {
                message = "This device does not support ARCore";
                exception = e;
            } catch (Exception e) {
                message = "Failed to create ARCore session";
                exception = e;
            }

            // message is set only when one of the catch blocks ran, so a successful creation falls
            // through to resume.
            if (message != null) {
                Log.e(TAG, "Exception in creating ARCore session", exception);
                throw new RuntimeException(message, exception);
            }
        }

        try {
            mSession.resume();
            mSessionStarted = true;
        } catch (CameraNotAvailableException e) {
            Log.e(TAG, "Camera not available. Please restart the app.", e);
            mSession.close();
            mSession = null;
            mSessionStarted = false;
        }
    }

    /**
     * Only pauses. The session object is kept for the next resume.
     */
    private void deinitArCore() {
        if (mSession != null)
            mSession.pause();
        mSessionStarted = false;
    }

    /**
     * Entry point for each frame. It holds the ARCore lock while step runs, so the frame update
     * never overlaps resume or pause.
     */
    public Result updateColorSurfaceTexture() {
        try {
            mArCoreLock.acquire();
            return step();
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock ARCore running.", e);
        } finally {
            mArCoreLock.release();
        }
    }

    /**
     * Inverts ARCore's camera-to-world pose into a world-to-camera pose, scales it to millimeters
     * and negates Y and Z, together with the quaternion's qy and qz. Example: a camera at (0.1,
     * 0.2, 0.3) m with no rotation inverts to (-0.1, -0.2, -0.3) and gives (-100, 200, 300) mm.
     */
    private static Pose convertArCorePoseToArRulerPose(final Pose inputPose) {
        final Pose poseInv = inputPose.inverse();
        return new Pose(
                new float[]{
                        METER_TO_MM * poseInv.tx(),
                        -1.0f * METER_TO_MM * poseInv.ty(),
                        -1.0f * METER_TO_MM * poseInv.tz()
                },
                new float[]{
                        poseInv.qx(),
                        -1.0f * poseInv.qy(),
                        -1.0f * poseInv.qz(),
                        poseInv.qw()
                }
        );
    }

    /**
     * The exact inverse of convertArCorePoseToArRulerPose. Example: (-100, 200, 300) mm inverts to
     * (100, -200, -300) and scales to (0.1, 0.2, 0.3) m.
     */
    private static Pose convertArRulerPoseToArCorePose(final Pose inputPose) {
        final Pose poseInv = inputPose.inverse();
        return new Pose(
                new float[]{
                        MM_TO_METER * poseInv.tx(),
                        -1.0f * MM_TO_METER * poseInv.ty(),
                        -1.0f * MM_TO_METER * poseInv.tz()
                },
                new float[]{
                        poseInv.qx(),
                        -1.0f * poseInv.qy(),
                        -1.0f * poseInv.qz(),
                        poseInv.qw()
                }
        );
    }

    /**
     * Negates the anchor's translation and the vector part of its rotation, then applies the same
     * inverse, scale and Y/Z flip as the camera conversion. Example: an anchor at (0.1, 0.2, 0.3)
     * m becomes (-0.1, -0.2, -0.3), inverts back to (0.1, 0.2, 0.3), and ends as (100, -200, -300)
     * mm.
     */
    private static Pose convertAnchorPoseToRulerPose(final Pose inputPose) {
        // Anchors are the same like Pose with opposite rotation and translation
        final Pose inputPoseInv = new Pose(
                new float[]{
                        -1.0f * inputPose.tx(),
                        -1.0f * inputPose.ty(),
                        -1.0f * inputPose.tz()
                },
                new float[]{
                        -1.0f * inputPose.qx(),
                        -1.0f * inputPose.qy(),
                        -1.0f * inputPose.qz(),
                        inputPose.qw()
                }
        );
        final Pose poseInv = inputPoseInv.inverse();
        return new Pose(
                new float[]{
                        METER_TO_MM * poseInv.tx(),
                        -1.0f * METER_TO_MM * poseInv.ty(),
                        -1.0f * METER_TO_MM * poseInv.tz()
                },
                new float[]{
                        poseInv.qx(),
                        -1.0f * poseInv.qy(),
                        -1.0f * poseInv.qz(),
                        poseInv.qw()
                }
        );
    }

    /**
     * The reverse of convertAnchorPoseToRulerPose: it inverts, scales to meters and negates X and
     * qx. Example: (100, -200, -300) mm with no rotation inverts to (-100, 200, 300) and gives
     * (0.1, 0.2, 0.3) m, so the pair round-trips.
     */
    private static Pose convertRulerPoseToAnchorPose(final Pose inputPose) {
        final Pose poseInv = inputPose.inverse();
        return new Pose(
                new float[]{
                        -1.0f * MM_TO_METER * poseInv.tx(),
                        MM_TO_METER * poseInv.ty(),
                        MM_TO_METER * poseInv.tz()
                },
                new float[]{
                        -1.0f * poseInv.qx(),
                        poseInv.qy(),
                        poseInv.qz(),
                        poseInv.qw()
                }
        );
    }

    /**
     * A null value prints "n/a" twice. Zero prints "inf" as the distance. A value of 2.0 prints
     * "2.00 D [0.50 m]".
     */
    @SuppressLint("DefaultLocale")
    private static String focalDistanceToString(final Float fd) {
        final String fdMetric = fd == null ? "n/a" : String.format("%.2f", fd);
        final String fdLength = fd == null ? "n/a" : (fd.floatValue() == 0 ? "inf" : String.format("%.2f", (double) (1.0 / fd.floatValue())));
        return String.format("%s D [%s m]", fdMetric, fdLength);
    }

    @SuppressLint("DefaultLocale")
    private static String poseRotationToAxisAngleString(final Pose p) {
        final float x = p.qx();
        final float y = p.qy();
        final float z = p.qz();
        final double a = x * x + y * y + z * z;
        if (a < 1.0e-12) {
            return "<invalid rotation>";
        } else {
            final float angle = (float) (2 * Math.acos(Math.min(Math.max(-1.0, p.qw()), 1.0)) * (180.0 / Math.PI));
            final float n = (float) (1.0 / Math.sqrt(a));
            return String.format("[%.2f, %.2f, %.2f]:%.0f", x * n, y * n, z * n, angle);
        }
    }

    @SuppressLint("DefaultLocale")
    private static String poseTranslationToString(final Pose p, final float factor) {
        return String.format("[%.0f, %.0f, %.0f]", factor * p.tx(), factor * p.ty(), factor * p.tz());
    }

    /**
     * Shows a value's magnitude as one of eight block glyphs in steps of 1/8, with a minus sign in
     * front for negatives and a shaded block above 1. Example: -0.3 gives "−▂".
     */
    private static String valToBlock(final float _v) {
        boolean minus = _v < 0;
        final float v = minus ? -_v : _v;
        String b;
        if (v < 0) {
            b = "░";
        } else if (v < 0.125) {
            // Magnitudes under 0.125 show as a blank em-quad space and lose their sign, so
            // near-zero axis components do not clutter the output.
            b = "\u2001";
            minus = false;
        } else if (v < 0.25f) {
            b = "▁";
        } else if (v < 0.375f) {
            b = "▂";
        } else if (v < 0.5f) {
            b = "▃";
        } else if (v < 0.625f) {
            b = "▄";
        } else if (v < 0.75f) {
            b = "▅";
        } else if (v < 0.875f) {
            b = "▆";
        } else if (v < 0.995) {
            b = "▇";
        } else if (v <= 1.0f) {
            b = "█";
        } else {
            b = "▓";
        }
        return (minus ? "\u2212" : "") + b;
    }

    @SuppressLint("DefaultLocale")
    private static String poseTransformedAxesToString(final Pose p, boolean numeric) {
        final float[] xAxis = p.getXAxis();
        final float[] yAxis = p.getYAxis();
        final float[] zAxis = p.getZAxis();
        if (numeric) {
            return String.format("X[%.2f, %.2f, %.2f], Y[%.2f, %.2f, %.2f], Z[%.2f, %.2f, %.2f]",
                    xAxis[0], xAxis[1], xAxis[2],
                    yAxis[0], yAxis[1], yAxis[2],
                    zAxis[0], zAxis[1], zAxis[2]
            );
        } else {
            return String.format("X[%s, %s, %s], Y[%s, %s, %s], Z[%s, %s, %s]",
                    valToBlock(xAxis[0]), valToBlock(xAxis[1]), valToBlock(xAxis[2]),
                    valToBlock(yAxis[0]), valToBlock(yAxis[1]), valToBlock(yAxis[2]),
                    valToBlock(zAxis[0]), valToBlock(zAxis[1]), valToBlock(zAxis[2])
            );
        }
    }

    /**
     * Only TRACKING maps to TRACKER_ON. PAUSED, STOPPED and any other state report the tracker as
     * off.
     */
    private static CameraExtrinsics.TrackingState toInternalTrackingState(TrackingState tts) {
        CameraExtrinsics.TrackingState its = CameraExtrinsics.TrackingState.TRACKER_OFF;

        switch (tts) {
            case TRACKING:
                its = CameraExtrinsics.TrackingState.TRACKER_ON;
                break;

            case PAUSED:
            case STOPPED:
            default:
                its = CameraExtrinsics.TrackingState.TRACKER_OFF;
        }

        return its;
    }

    /**
     * Logs every supported config and keeps a back-facing one whose CPU image matches the YUV size
     * and whose GPU texture matches the RGB size. If several match, the last one wins. If none
     * match, ARCore keeps its default config.
     */
    private void setARCoreCameraConfig() {
        List<CameraConfig> cameraConfigList = mSession.getSupportedCameraConfigs();

        CameraConfig camCfgTheBest = null;
        Log.d(TAG, "ARCore init: supported input streams:");
        for (CameraConfig cc : cameraConfigList) {
            Log.d(TAG, String.format("ARCore init: CameraId: %s, Texture: %s, Image: %s, Facing: %s",
                    cc.getCameraId(), cc.getTextureSize(), cc.getImageSize(), cc.getFacingDirection()));
            if (cc.getFacingDirection() == CameraConfig.FacingDirection.BACK &&
                    cc.getImageSize().getWidth() == mCameraWidthYUV &&
                    cc.getImageSize().getHeight() == mCameraHeightYUV &&
                    cc.getTextureSize().getWidth() == mCameraWidthRGB &&
                    cc.getTextureSize().getHeight() == mCameraHeightRGB) {
                Log.d(TAG, "ARCore init: config listed in previous line was selected!");
                camCfgTheBest = cc;
            }
        }
        if (camCfgTheBest != null) {
            mSession.setCameraConfig(camCfgTheBest);
        } else {
            Log.w(TAG, "ARCore init: Using default ARCore camera config!");
        }
    }

    /**
     * Turns off face, light estimation and cloud anchors and uses autofocus. BLOCKING update mode
     * makes session.update wait for a new camera frame, so step runs at the camera's frame rate.
     */
    private void setARCoreSessionConfig() {
        Config config = new Config(mSession);
        config.setAugmentedFaceMode(Config.AugmentedFaceMode.DISABLED);
        config.setLightEstimationMode(Config.LightEstimationMode.DISABLED);
        config.setCloudAnchorMode(Config.CloudAnchorMode.DISABLED);
        config.setFocusMode(Config.FocusMode.AUTO);
        config.setUpdateMode(Config.UpdateMode.BLOCKING);
        mSession.configure(config);
    }

    /**
     * Counts the trackables of the given type that are currently TRACKING. Paused and stopped ones
     * are left out.
     */
    private <T extends Trackable> int getTrackedNumber(Class<T> clazz) {
        int n = 0;

        for (final T p : mSession.getAllTrackables(clazz)) {
            if (p.getTrackingState() == TrackingState.TRACKING) {
                n++;
            }
        }

        return n;
    }

    /**
     * Logs each tracked plane's normal, which is its local Y axis rotated into world space, and
     * returns a zero vector.
     */
    private float[] getPlaneNormalHorizontalUp() {
        for (final Plane p : mSession.getAllTrackables(Plane.class)) {
            if (p.getTrackingState() == TrackingState.TRACKING) {
                float[] v = {0.0f, 1.0f, 0.0f };
                float[] normalP = p.getCenterPose().extractRotation().transformPoint(v);
                Log.d(TAG, String.format("Plane normals: [%f, %f, %f]", normalP[0], normalP[1], normalP[2]));
            }
        }

        return new float[]{0f, 0f, 0f};
    }

    private void queueAnchors(final Frame frame) {
    }

    private static void testAnchorAt(long ts, MyAnchor anchor) {
        anchor.test(ts);
    }

    /**
     * Estimates a rigid-like transform from the anchors closest in time to ts, mapping their
     * initial positions to their current ones. It returns null when there are too few or too
     * distant anchors, or when the native solve fails. It returns identity when the anchors have
     * barely moved.
     */
    private Pose calculateFixPose(final long ts) {
        Log.v(TAG, String.format("calculateFixPose ts=%d", ts));
        List<MyAnchor> filteredAnchors = null;
        synchronized (mAnchorsQueue) {
            if (mAnchorsQueue.size() <= 0) {
                Log.w(TAG, "calculateFixPose is empty");
                return null;
            }
            // The smallest absolute timestamp gap between any queued anchor and ts.
            final long minDiff = mAnchorsQueue.stream().mapToLong(f -> Math.abs(f.getTs() - ts)).min().orElse(-1);
            if (minDiff == -1) {
                Log.w(TAG, "calculateFixPose cannot find min diff");
                return null;
            }
            // The closest anchor must lie within 33,000,000 timestamp units of ts, or no fix is
            // computed.
            if (minDiff > 33_000_000) {
                Log.w(TAG, "calculateFixPose min diff is to high");
                return null;
            }
            // Keeps every anchor tied at the smallest gap. Example: with ts = 1000 and anchors at
            // 990, 1010 and 1200, minDiff is 10 and the first two are kept.
            filteredAnchors = mAnchorsQueue.stream()
                    .filter(f -> Math.abs(f.getTs() - ts) <= minDiff)
                    .collect(Collectors.toList());
        }

        Pose fixPose = null;
        // Each anchor gives three equations and the fit has 12 unknowns, so at least four anchors
        // are needed.
        if (filteredAnchors.size() < 4) {
            Log.w(TAG, "calculateFixPose does not have anchors");
        } else if (filteredAnchors.stream().mapToDouble(f -> MyVec3.substract(f.getCurrentPose(), f.getInitialPose()).norm()).summaryStatistics().getAverage() < 0.001) {
            Log.v(TAG, "calculateFixPose stable");
            fixPose = Pose.IDENTITY;
        } else {
            // Least squares system A * x = b for the 12 entries of a 3x4 [R|t] matrix
            final int rows = 3 * filteredAnchors.size();
            // Direct buffers in native byte order, so NativeInterface can read them as float
            // arrays.
            final FloatBuffer aBuffer = ByteBuffer.allocateDirect(rows * 12 * java.lang.Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
            final FloatBuffer bBuffer = ByteBuffer.allocateDirect(rows * java.lang.Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
            final FloatBuffer xBuffer = ByteBuffer.allocateDirect(12 * java.lang.Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
            MyAnchor lastAnchor = filteredAnchors.get(filteredAnchors.size() - 1);
            for (final MyAnchor a : filteredAnchors) {
                final Vec3 p1 = a.getInitialPose();
                final Vec3 p2 = a.getCurrentPose();

                // The three rows for an anchor put its initial point in columns 0-3, 4-7 and 8-11,
                // each followed by 1, with the current x, y and z as right-hand sides. x therefore
                // holds the 3x4 [R|t] matrix row by row.
                aBuffer.put(p1.getX()); aBuffer.put(p1.getY()); aBuffer.put(p1.getZ()); aBuffer.put(1); aBuffer.put(0); aBuffer.put(0); aBuffer.put(0); aBuffer.put(0); aBuffer.put(0); aBuffer.put(0); aBuffer.put(0); aBuffer.put(0);
                bBuffer.put(p2.getX());
                aBuffer.put(0); aBuffer.put(0); aBuffer.put(0); aBuffer.put(0); aBuffer.put(p1.getX()); aBuffer.put(p1.getY()); aBuffer.put(p1.getZ()); aBuffer.put(1); aBuffer.put(0); aBuffer.put(0); aBuffer.put(0); aBuffer.put(0);
                bBuffer.put(p2.getY());
                aBuffer.put(0); aBuffer.put(0); aBuffer.put(0); aBuffer.put(0); aBuffer.put(0); aBuffer.put(0); aBuffer.put(0); aBuffer.put(0); aBuffer.put(p1.getX()); aBuffer.put(p1.getY()); aBuffer.put(p1.getZ()); aBuffer.put(1);
                bBuffer.put(p2.getZ());
            }

            if (!NativeInterface.solve(rows, 12, aBuffer, bBuffer, xBuffer)) {
                fixPose = null;
            } else {
                // Rewinds the buffer so the converter reads the solution from its first entry.
                xBuffer.rewind();
                final float[] r = new float[4];
                final float[] t = new float[3];
                // The converter fills r in w, x, y, z order and t as a translation, as the
                // reordering below shows.
                if (!NativeInterface.convertRtMatrixToQuaternionAndVector(xBuffer, r, t)) {
                    Log.w(TAG, "calculateFixPose Cannot convert rotation matrix to quaternion");
                    fixPose = null;
                } else {
                    xBuffer.rewind();
                    Log.v(TAG, String.format("calculateFixPose Rwxyz=[%f,%f,%f,%f] Txyz=[%f,%f,%f] anchors=%d",
                            r[0], r[1], r[2], r[3], t[0], t[1], t[2], filteredAnchors.size()));
                    // Pose expects the quaternion as x, y, z, w, so w moves from the front to the
                    // end.
                    final float[] rxyzw = new float[]{r[1], r[2], r[3], r[0]};
                    fixPose = new Pose(t, rxyzw);
                    return fixPose;
                }
            }
        }
        return fixPose;
    }

    /**
     * Computes the fix pose at most once per timestamp and caches null results too. Because the
     * cache starts at timestamp 0, a call with ts 0 returns the cached null without computing.
     */
    private Pose getOrCalculateFixPose(final long ts) {
        Pose fixPose = null;
        if (mLastFixPoseTs == ts) {
            fixPose = mLastFixPose;
        } else {
            mLastFixPose = calculateFixPose(ts);
            mLastFixPoseTs = ts;
            fixPose = mLastFixPose;
        }
        return fixPose;
    }

    /**
     * Checks a fitted fix against each anchor three ways: through the Pose, the raw 3x4 matrix and
     * the quaternion plus translation. It logs any reconstruction that misses the current position
     * by more than 1e-5.
     */
    private void debugCalculteFixPose(List<MyAnchor> filteredAnchors, FloatBuffer xBuffer, float[] r, float[] t, Pose fixPose) {
        {
            // Check initial and current transformation
            for (MyAnchor a1 : filteredAnchors) {
                final Vec3 v1 = a1.getInitialPose();
                final Vec3 v2 = a1.getCurrentPose();
                // 1st check: Current ~ Pose * Initial
                final float[] p = {v1.getX(), v1.getY(), v1.getZ()};
                final float[] prt = fixPose.transformPoint(p);
                final Vec3 vt = new MyVec3(prt[0], prt[1], prt[2]);
                float d = MyVec3.norm(MyVec3.substract(vt, v2));
                if (d > 1.0e-5f) {
                    float d2 = MyVec3.norm(MyVec3.substract(v1, v2));
                    Log.w(TAG, String.format("calculateFixPose self test (Pose) dist=%f [m] to far (d2=%f)", d, d2));
                }
                // 2nd check: Current ~ Matrix * Initial
                xBuffer.rewind();
                // The solution is row-major, but android.opengl.Matrix is column-major, so x0..x3
                // go to indices 0, 4, 8, 12 and so on.
                final float[] RT = new float[16];
                RT[0] = xBuffer.get();
                RT[4] = xBuffer.get();
                RT[8] = xBuffer.get();
                RT[12] = xBuffer.get();
                RT[1] = xBuffer.get();
                RT[5] = xBuffer.get();
                RT[9] = xBuffer.get();
                RT[13] = xBuffer.get();
                RT[2] = xBuffer.get();
                RT[6] = xBuffer.get();
                RT[10] = xBuffer.get();
                RT[14] = xBuffer.get();
                RT[3] = 0.0f;
                RT[7] = 0.0f;
                RT[11] = 0.0f;
                RT[15] = 0.0f;
                final float[] p3 = {v1.getX(), v1.getY(), v1.getZ(), 1.0f};
                final float[] p4 = new float[4];
                Matrix.multiplyMV(p4, 0, RT, 0, p3, 0);
                final Vec3 vt2 = new MyVec3(p4[0], p4[1], p4[2]);
                d = MyVec3.norm(MyVec3.substract(vt2, v2));
                if (d > 1.0e-5f) {
                    Log.w(TAG, String.format("calculateFixPose self test (Matrix) dist=%f [m] to far", d));
                }
                // 3rd check: Current ~ Quaternion * Initial + Translation
                xBuffer.rewind();
                // r is already in w-first order, which matches MyQuaternion's constructor.
                final Quaternion rq = new MyQuaternion(r[0], r[1], r[2], r[3]);
                final Vec3 tv = new MyVec3(t[0], t[1], t[2]);
                final Vec3 vt3 = MyQuaternion.rotate(rq, v1).add(tv);
                d = MyVec3.norm(MyVec3.substract(vt3, v2));
                if (d > 1.0e-5f) {
                    Log.w(TAG, String.format("calculateFixPose self test (Quaternion) dist=%f [m] to far", d));
                }
            }
        }
    }

    /**
     * Keeps one ARCore anchor per measurable object, keyed by timestamp, and skips distances, aim
     * circles and objects without points. The first call creates the anchor at the object's center
     * with identity rotation. Later calls read the anchor's pose in ruler millimeters and, if it
     * changed, record it and compute moved copies of the points.
     */
    public void updateAnchorForObject(MeasurableObject _object) {
        if (mSession == null || _object instanceof Distance || _object instanceof AimCircle || _object.getPoints() == null)
            return;
        // ArrayList.clone copies the list but not the elements, so the loop below is unaffected by
        // later changes to the object's list.
        ArrayList<MyVec3> _vertexPoints = (ArrayList<MyVec3>) _object.getPoints().clone();
        MyVec3 _p0 = _object.getCenter();
        if (_p0 == null || _vertexPoints == null)
            return;
        long _ts = _object.getTimeStamp();
        AnchorObject anchorObject = mAnchors.get(_ts);
        if (anchorObject != null) {
            anchorObject.used = true;
            if (anchorObject.anchor.getTrackingState() != TrackingState.TRACKING) {
                Log.d(TAG, String.format("Anchor[ts=%d]: nontracking", _ts));
            } else {
                Pose p = convertAnchorPoseToRulerPose(anchorObject.anchor.getPose());
                float[] trans = p.getTranslation();
                float[] rot = p.getRotationQuaternion();
                final MyVec3 _p = new MyVec3(trans[0], trans[1], trans[2]);
                // Pose quaternion is x, y, z, w; MyQuaternion takes w first
                final MyQuaternion _r = new MyQuaternion(rot[3], rot[0], rot[1], rot[2]);
                // dPabs is the anchor's shift from the object's original center. dPrel and dQrel
                // are the translation and rotation change since the last recorded update; the
                // conjugate inverts a unit quaternion.
                MyVec3 dPabs = MyVec3.substract(_p, _p0);
                MyVec3 dPrel = MyVec3.substract(_p, anchorObject.prevCenter);
                MyQuaternion dQrel = MyQuaternion.times(anchorObject.prevRotation.conj(), _r);
                // Counts as changed when any translation component differs or the relative
                // rotation's w moves more than 1e-6 away from 1, which means it is not the
                // identity.
                if (dPrel.getX() != 0 || dPrel.getY() != 0 || dPrel.getZ() != 0 || Math.abs(dQrel.getW() - 1) > 1e-6) {
                    Log.d(TAG, String.format("Anchor[ts=%d]: updated: absolute: [t: %s, r: %s], relativeToPrev: [t: %s, r: %s]", _ts, dPabs, _r, dPrel, dQrel));
                    anchorObject.prevCenter = _p;
                    anchorObject.prevRotation = _r;
                    final ArrayList<MyVec3> newPoints = new ArrayList<MyVec3>();
                    // Shifts each point by the anchor's offset, then rotates it about the anchor's
                    // center. Example: with center (0,0,0), the anchor now at (10,0,0) with no
                    // rotation, and a point at (5,0,0), the steps give (15,0,0), (5,0,0), (5,0,0)
                    // and finally (15,0,0).
                    for (final MyVec3 p2 : _vertexPoints) {
                        MyVec3 p3 = MyVec3.add(p2, dPabs);
                        MyVec3 p4 = MyVec3.substract(p3, _p);
                        MyVec3 p5 = MyQuaternion.rotate(_r, p4);
                        MyVec3 p6 = MyVec3.add(p5, _p);
                        newPoints.add(p6);
                    }
                }
            }
        } else {
            Log.d(TAG, String.format("Anchor[ts=%d]: new created [new total: %d]: center: %s", _ts, mAnchors.size() + 1, _p0));
            // The anchor is placed at the center converted to ARCore meters with no rotation. On
            // failure nothing is stored, so the next call for this timestamp tries again.
            try {
                mAnchors.put(_ts,
                        new AnchorObject(
                                mSession.createAnchor(convertRulerPoseToAnchorPose(new Pose(
                                        new float[]{
                                                _p0.getX(),
                                                _p0.getY(),
                                                _p0.getZ()
                                        },
                                        new float[]{0.0f, 0.0f, 0.0f, 1.0f}
                                ))),
                                _p0, new MyQuaternion(1, 0, 0, 0)));
            } catch (Exception e) {
                Log.e(TAG, String.format("Anchor[ts=%d]: exception: %s", _ts, e));
            }
        }
    }

    public void removeUnusedAnchors() {
    }

    /**
     * Processes one frame. It returns an empty Result when the session is not running or the
     * camera is unavailable. SneakyThrows lets checked exceptions from the frame calls propagate
     * undeclared.
     */
    @SneakyThrows
    @SuppressLint("DefaultLocale")
    private ArCoreCamera.Result step() {
        if (mSession == null || !mSessionStarted)
            return new ArCoreCamera.Result();

        mFpsCounter.update();

        // Passes the geometry last stored by setDisplayGeometry every frame; the values stay at -1
        // until that method runs.
        mSession.setDisplayGeometry(mDisplayOrientation, mDisplayWidth, mDisplayHeight);
        mSession.setCameraTextureName(mExtCameraTextureId);

        final Frame frame;
        try {
            // In BLOCKING mode this waits for the next camera frame.
            frame = mSession.update();
        } catch (CameraNotAvailableException e) {
            Log.e(TAG, "Camera not available", e);
            return new ArCoreCamera.Result();
        }

        final int frameId = ++mFrameId;

        final Camera camera = frame.getCamera();
        final long ts = frame.getTimestamp();
        final long cameraTimestamp = frame.getAndroidCameraTimestamp();

        // The texture coordinates are recomputed only on a geometry change, and
        // mNormalizedTextureCoordinates is updated in place.
        if (frame.hasDisplayGeometryChanged()) {
            frame.transformCoordinates2d(
                    Coordinates2d.OPENGL_NORMALIZED_DEVICE_COORDINATES,
                    NORMALIZED_DEVICE_COORDINATES,
                    Coordinates2d.TEXTURE_NORMALIZED,
                    mNormalizedTextureCoordinates);
        }

        TrackingState cameraTrackingState = camera.getTrackingState();
        camera.getTrackingFailureReason();

        // A stability gate: at first, a TRACKING camera is reported to native code as PAUSED until
        // there is a plane plus more than 15 confident points, or more than 30 such points.
        // Example: 0 planes and 20 points is not enough, but 1 plane and 20 points is. Once met,
        // the flag stays set until tracking is lost.
        if (cameraTrackingState == TrackingState.TRACKING) {
            if (!mTrackingInitialized) {
                int planes = getTrackedNumber(Plane.class);
                int points = 0;
                try (PointCloud pointCloud = frame.acquirePointCloud()) {
                    FloatBuffer fb = pointCloud.getPoints();
                    // Each point is four floats (x, y, z, confidence). Absolute get calls leave
                    // the buffer position unchanged for the later read.
                    int numPoints = fb.capacity() / 4;
                    for (int i = 0; i < numPoints; i++) {
                        final float confidence = fb.get(i * 4 + 3);
                        if (confidence > 0.30f) {
                            points++;
                        }
                    }
                } catch (Throwable e) {
                    Log.w(TAG, "Point cloud not available", e);
                }
                if (planes > 0 && points > 15 || points > 30) {
                    mTrackingInitialized = true;
                } else {
                    Log.v(TAG, "Tracking state of the ARCore is TRACKING, but it is not stable");
                    cameraTrackingState = TrackingState.PAUSED;
                }
            }
        } else {
            mTrackingInitialized = false;
        }

        Pose poseARCore = camera.getPose();
        Pose poseRuler = convertArCorePoseToArRulerPose(poseARCore);

        final float[] mProjmtx = new float[16];
        // The projection uses a near plane of 0.1 m and a far plane of 100 m.
        camera.getProjectionMatrix(mProjmtx, 0, 0.1f, 100.0f);
        final float[] mViewmtx = new float[16];
        camera.getViewMatrix(mViewmtx, 0);

        PointCloud pointCloud = null;
        long tsPointCloud = 0;
        FloatBuffer pointsBuffer = null;
        int pointsBufferSize = 0;

        // If acquiring fails, pointCloud stays null, tsPointCloud 0 and pointsBuffer null. If a
        // read fails after the acquire, the cloud is still released below.
        try {
            pointCloud = frame.acquirePointCloud();
            try {
                tsPointCloud = pointCloud.getTimestamp();

                pointsBuffer = pointCloud.getPoints();
                if (pointsBuffer != null) {
                    pointsBufferSize = pointsBuffer.capacity() / 4;
                }
            } catch (Throwable e) {
                Log.w(TAG, "Point Cloud exception", e);
            }
        } catch (Throwable e) {
            Log.w(TAG, "Could not acquire Point Cloud", e);
        }

        // The quaternion is passed w first. A null pointsBuffer is passed as is when the point
        // cloud could not be read.
        NativeInterface.pushArCorePoseAndPointCloud(
                toInternalTrackingState(cameraTrackingState).ordinal(),
                frameId,
                ts,
                poseRuler.tx(), poseRuler.ty(), poseRuler.tz(),
                poseRuler.qw(), poseRuler.qx(), poseRuler.qy(), poseRuler.qz(),
                mViewmtx, mProjmtx,
                tsPointCloud, pointsBuffer);

        // The point cloud buffer has to stay valid until the native side consumed it
        if (pointCloud != null) {
            pointCloud.release();
        }

        Float mFocalDistance = null;

        // Try-with-resources closes the image. A NotYetAvailableException skips the native image
        // call and leaves the focal distance null.
        try (Image image = frame.acquireCameraImage()) {
            ImageMetadata imageMetadata = frame.getImageMetadata();
            // The value read here is the one Result returns as focalDistance.
            mFocalDistance = imageMetadata.getFloat(524291);

            final int width = image.getWidth();
            final int height = image.getHeight();
            // Only plane 0, the Y (luminance) plane of the YUV camera image, is handed to native
            // code.
            final ByteBuffer yPlane = image.getPlanes()[0].getBuffer();

            NativeInterface.processColorImage(
                    width,
                    height,
                    frameId,
                    yPlane,
                    cameraTimestamp,
                    ts,
                    mFocalDistance,
                    imageMetadata.getLong(917504),
                    imageMetadata.getLong(917530));
        } catch (NotYetAvailableException e) {
            Log.v(TAG, "Image not yet available");
            mFocalDistance = null;
        }

        // Carries ARCore's frame timestamp and the Android camera timestamp for the frame just
        // processed.
        return new ArCoreCamera.Result(ts, cameraTimestamp, mFocalDistance);
    }

    // =========================================================================
    // === AR Anchors
    // =========================================================================

    // Set display geometry params
    void setDisplayGeometry(int orientation, int w, int h) {
        // Stores the values step passes to setDisplayGeometry on every later frame.
        synchronized (this) {
            mDisplayOrientation = orientation;
            mDisplayWidth = w;
            mDisplayHeight = h;
        }
    }

    /**
     * Returns the live array rather than a copy, so its contents change whenever step recomputes
     * the coordinates.
     */
    public float[] getNormalizedTextureCoordinates() {
        return mNormalizedTextureCoordinates;
    }

    private static MyVec3 createVec3(final Pose p) {
        return new MyVec3(p.tx(), p.ty(), p.tz());
    }

    /**
     * MyQuaternion takes w first.
     */
    private static MyQuaternion createQuaternion(final Pose p) {
        return new MyQuaternion(p.qw(), p.qx(), p.qy(), p.qz());
    }

    /**
     * Logs each tracked plane and whether the pose falls within its extents or polygon. It then
     * creates an ARCore anchor and stores it under the rounded (ts, position) key, replacing any
     * entry with that key, and returns the pose it was given.
     */
    private Pose createAnchor(final Pose pose, long ts) {
        Log.v(TAG, String.format("createAnchor ts=%d point=[%f,%f,%f]", ts, pose.tx(), pose.ty(), pose.tz()));

        final ApproximatedPoseKey key = new ApproximatedPoseKey(ANCHOR_APPROXIMATION_FACTOR, ts, pose);

        Pose anchorPose = pose;
        if (pose != anchorPose) {
            Log.v(TAG, String.format("createAnchor ts=%d point=[%f,%f,%f] after fix", ts, anchorPose.tx(), anchorPose.ty(), anchorPose.tz()));
        }
        for (final Plane plane : mSession.getAllTrackables(Plane.class)) {
            if (TrackingState.TRACKING.equals(plane.getTrackingState())) {
                boolean poseInExtents = plane.isPoseInExtents(anchorPose);
                boolean poseInPolygon = plane.isPoseInPolygon(anchorPose);
                Log.v(TAG, String.format("createAnchor plane.type=%s center=[%f,%f,%f] dy=%f %s %s",
                        plane.getType(),
                        plane.getCenterPose().tx(), plane.getCenterPose().ty(), plane.getCenterPose().tz(),
                        Math.abs(anchorPose.ty() - plane.getCenterPose().ty()),
                        poseInExtents ? "extents" : "",
                        poseInPolygon ? "polygon" : ""
                ));
            }
        }

        final Anchor anchor = mSession.createAnchor(anchorPose);
        final TimestampedAnchor timestampedAnchor = new TimestampedAnchor(anchor);
        synchronized (mAnchorsMap) {
            mAnchorsMap.put(key, timestampedAnchor);
        }
        return anchorPose;
    }

    /**
     * Returns null when no anchor exists for the rounded key. Otherwise it refreshes the anchor's
     * last-seen time and returns the anchor's current pose while tracked, or the input pose while
     * not.
     */
    private Pose getCurrentAnchorPose(final Pose pose, long ts) {
        final ApproximatedPoseKey key = new ApproximatedPoseKey(ANCHOR_APPROXIMATION_FACTOR, ts, pose);
        final TimestampedAnchor anchor;
        synchronized (mAnchorsMap) {
            anchor = mAnchorsMap.get(key);
        }
        if (anchor == null) {
            Log.v(TAG, "getCurrentAnchorPose not found");
            return null;
        } else {
            anchor.updateLastSeenTs();
            if (anchor.isTracking()) {
                return anchor.getPose();
            } else {
                return pose;
            }
        }
    }

    private Pose createPose(Vec3 p) {
        return Pose.makeTranslation(p.getX(), p.getY(), p.getZ());
    }

    /**
     * Each update maps a ruler point in millimeters to ARCore meters, finds or creates the anchor
     * for (ts, point) and converts the anchor's current position back. Example: (100, -200, -300)
     * mm becomes (0.1, 0.2, 0.3) m, and an anchor that has not moved returns (100, -200, -300).
     */
    public MeasurableObject.PoseUpdater createPoseUpdater(final long ts) {
        MeasurableObject.PoseUpdater poseUpdater = new MeasurableObject.PoseUpdater() {
            @Override
            public Vec3 update(Vec3 ruler) {
                Pose p = createPose(ruler);
                // Rotation is dropped, so the key and the anchor depend on position only.
                Pose p2 = convertRulerPoseToAnchorPose(p).extractTranslation();

                Pose anchorPose2 = getCurrentAnchorPose(p2, ts);
                if (anchorPose2 == null) {
                    anchorPose2 = createAnchor(p2, ts);
                }

                final Pose p5 = convertAnchorPoseToRulerPose(anchorPose2.extractTranslation());
                Pose p3 = p5.extractTranslation();
                Vec3 v = createVec3(p3);
                return v;
            }
        };

        return poseUpdater;
    }

    /**
     * Detaches and removes anchors not looked up for 15 seconds. Keys are collected first, so the
     * map is not changed while the stream is iterating over it.
     */
    private void clearUnusedAnchors() {
        final long clearTs = SystemClock.elapsedRealtime() - 15_000;
        int clearSize = 0;
        int afterSize = 0;
        synchronized (mAnchorsMap) {
            final List<ApproximatedPoseKey> clearList = mAnchorsMap.entrySet().stream()
                    .filter(entries -> entries.getValue().getLastSeenTs() < clearTs)
                    .map(Map.Entry::getKey)
                    .collect(Collectors.toList());
            clearList.forEach(key -> mAnchorsMap.remove(key).detach());
            clearSize = clearList.size();
            afterSize = mAnchorsMap.size();
        }
        if (clearSize > 0) {
            Log.v(TAG, String.format("clearUnusedAnchors afterSize=%d clearSize=%d", afterSize, clearSize));
        }
    }
}
