/*
 * Runs an AR measuring screen in which an ARCore session drives a GLSurfaceView, and every drawn
 * frame flows through updateARCoreSession. That method pulls the camera image (and a depth image
 * in mode 2) and builds the ArcSoftARMeasure engine lazily. It then feeds the engine the aiming
 * point, image clip rectangle, tracked anchors and pose data, and hands the resulting
 * ArcSoftARMeasureInfo to RenderSurfaceView and to the status notifiers. The notifiers post
 * messages to GUIHandler, which adjusts the aiming markers and forwards each code to the host's
 * callback. init must run before onResume, since mCameraMode shapes the ARCore config, the depth
 * camera and the engine setup.
 */
package com.arcsoft.measure.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.Image;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.arcsoft.libarccommon.parameters.ASVLOFFSCREEN;
import com.arcsoft.libarccommon.utils.ArcAsvlscreenUtils;
import com.arcsoft.libarccommon.utils.BenchmarkUtil;
import com.arcsoft.libarruler.fragment.views.RenderSurfaceView;
import com.arcsoft.libarruler.jni.ArcSoftARMeasure;
import com.arcsoft.libarruler.parameters.ARCoreCameraImageInfo;
import com.arcsoft.libarruler.parameters.ArcSoftARAnchorInfo;
import com.arcsoft.libarruler.parameters.ArcSoftARMeasureInfo;
import com.arcsoft.libarruler.parameters.ArcSoftCoreInfo;
import com.arcsoft.measure.fragment.camera.Camera2Depth;
import com.arcsoft.measure.fragment.camera.CameraBaseInterface;
import com.arcsoft.measure.fragment.render.BackgroundRenderer;
import com.arcsoft.measure.fragment.utils.ARUtil;
import com.arcsoft.measure.fragment.utils.BitmapUtil;
import com.arcsoft.measure.fragment.utils.ByteBufferUtil;
import com.arcsoft.measure.fragment.utils.DevicesOrientation;
import com.arcsoft.measure.fragment.utils.DisplayRotationHelper;
import com.arcsoft.measure.fragment.utils.GUI_STATUS;
import com.arcsoft.measure.fragment.utils.OBJECTS_STATUS;
import com.arcsoft.measure.fragment.utils.RotationObserver;
import com.google.ar.core.Anchor;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Camera;
import com.google.ar.core.CameraConfig;
import com.google.ar.core.CameraConfigFilter;
import com.google.ar.core.CameraIntrinsics;
import com.google.ar.core.Config;
import com.google.ar.core.Coordinates2d;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.InstantPlacementPoint;
import com.google.ar.core.Plane;
import com.google.ar.core.Point;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.Trackable;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.NotTrackingException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ARRulerFragment extends Fragment implements IARRulerFragmentAPI, CameraBaseInterface.DataHandler {
    private static final String TAG = "ARRulerFragment";
    /**
     * Colour given to anchors on instant placement points; the Point and Plane colours chosen in
     * handleTap use four RGBA components in the 0 to 255 range.
     */
    private static final float[] DEFAULT_COLOR = new float[]{0f, 0f, 0f, 0f};

    // GUI Draw
    private IARRulerFragmentCallback mARRulerFragmentCallback;

    // Camera Parameters
    private int mDeviceOrientation = Surface.ROTATION_0;
    /**
     * True when the system auto-rotate setting is off. It is read once in onCreateView, kept
     * current by RotationObserver, and passed to every RenderSurfaceView.render call.
     */
    private boolean mIsLockScreenOrientation = false;
    /**
     * Created lazily by startCameraDepth and used only in mCameraMode 1, where its images arrive
     * through onFrameAvailable because this fragment is its data handler.
     */
    private Camera2Depth mCameraDepth;
    private RotationObserver mRotationObserver; //获取锁屏界面方向是否改变
    /**
     * Supplies the 90-degree device orientation passed to render each frame; enabled in onResume
     * and disabled in onPause.
     */
    private DevicesOrientation curDeviceOrientation;

    private DisplayRotationHelper mDisplayRotationHelper;
    /**
     * One instance is reused every frame by NotifyUpdateUi and sent as the message object, not
     * copied, so GUIHandler reads whatever values it holds when the message is handled.
     */
    private GUI_STATUS mGUIStatus = new GUI_STATUS();
    /**
     * Remembers, for each shape kind, whether an unpinned shape was present in the previous frame,
     * so NotifyNewObjectDetected posts only when one first appears; reset whenever the engine is
     * published or destroyed.
     */
    private OBJECTS_STATUS mLastObjectsStatus = new OBJECTS_STATUS();
    /**
     * Latest GL surface size from onSurfaceChanged, handed to the engine's setViewPortSize on
     * every frame.
     */
    private int viewPortWidth = 0, viewPortHeight = 0;
    /**
     * Anchors created by handleTap. Written by addRulerPoint and walked every frame by
     * updateAnchorsListForSDK, so every access goes through anchorsLock.
     */
    private final ArrayList<ARRulerFragment.ColoredAnchor> anchors = new ArrayList<>();
    private final Object anchorsLock = new Object();
    // ARCore
    private GLSurfaceView mGLSurfaceView;
    /**
     * Passed negated to ArCoreApk.requestInstall, so the install prompt is only requested on the
     * first attempt and a later resume does not ask again.
     */
    private boolean m_InstallRequested;
    /**
     * Set by pause and destroy, cleared only by a successful startARCoreSession; while true
     * updateARCoreSession skips the frame entirely and startARCoreSession resumes the existing
     * session.
     */
    private boolean mARCorePaused = false;
    private Session mARCoreSession = null;
    /**
     * Frame returned by the last session.update(); handleTap hit-tests against it, so a tap uses
     * the most recently drawn frame.
     */
    private Frame mARCoreFrame = null;
    private Camera mCamera = null;
    /**
     * Intrinsics of the CPU camera image, refreshed every frame; startARMeasure reads focal
     * length, principal point and image size from it when configuring the engine.
     */
    private CameraIntrinsics mImageIntrinsics = null;
    /**
     * Size of the last ARCore depth image; in mode 2 engine creation waits while either value is
     * 0.
     */
    private int depthImageWidth = 0;
    private int depthImageHeight = 0;

    // ArcSoftARMeasure
    private ArcSoftARMeasure mARMeasureEngine;
    /**
     * Device selector from init; value 1 makes init drop the first 8 calibration bytes, and the
     * value is also passed to setTofCalibration.
     */
    private int mDeviceName = 0;
    private int mArcSoftFilterONOFF = 0;
    /**
     * Mode 0 uses only the ARCore colour camera, mode 1 adds Camera2Depth frames plus calibration
     * data, mode 2 uses ARCore depth images; getConfig lowers 2 to 0 when automatic depth is
     * unsupported.
     */
    private int mCameraMode = 2;
    /**
     * Calibration bytes copied out of the buffer given to init; only setTofCalibration in mode 1
     * consumes them.
     */
    private byte[] mCalibData;
    /**
     * Result of the last fully processed frame, replaced by a new object each time;
     * getCurrentDepth, hasMotionTracking and hasNotPinedLine read it under m_Lock.
     */
    private ArcSoftARMeasureInfo mARMeasureInfo = new ArcSoftARMeasureInfo();
    /**
     * Held while the engine processes a frame in updateARMeasureInfo and while the public getters
     * read mARMeasureInfo.
     */
    private final Object m_Lock = new Object();       // thread mutex

    // Screenshot
    private Bitmap mPreviewBitmap, mCurrentBitmap, mCombineBitmap;
    /**
     * Direct RGBA buffer of width*height*4 bytes for glReadPixels; together with the preview,
     * overlay and combined bitmaps it is reallocated only when the overlay view changes size.
     */
    private ByteBuffer mPreviewBuffer;
    /**
     * Size the screenshot buffers were last allocated for; both start at 0, so the first snapshot
     * always allocates.
     */
    private int mSurfaceViewWidth;
    private int mSurfaceViewHeight;
    private RenderSurfaceView mRenderSurfaceView;
    /**
     * View-space x and y of the aiming point from updateCenterAimingPoint, used for hit tests, for
     * the engine's viewport call and for the overlay's hit-test marker.
     */
    private float mCirclePointHeight = 0f, mCirclePointWidth = 0f;
    /**
     * Screenshot handshake: takeScreenshot clears End and sets Begin, the GL thread consumes Begin
     * and snapshots, and compressToJpeg sets End back to true; while End is false new requests are
     * ignored.
     */
    private AtomicBoolean mIsSnapshotBegin = new AtomicBoolean(false);
    private AtomicBoolean mIsSnapshotEnd = new AtomicBoolean(true);
    /**
     * Whether a human-height result was still searching for a head in the previous frame; a change
     * from true to false posts EVENT_HEIGHT_DETECTED.
     */
    private boolean mbLastInSearchHumanHead = false;
    private boolean mIsHumanDetectMode = false;

    private BackgroundRenderer mBackgroundRenderer = new BackgroundRenderer();
    /**
     * When false, frames are still processed and notified, but the overlay render call is skipped.
     */
    private boolean mbNeedRendering = true;
    /**
     * bCallTimer limits the finish-timer restart to one per increase in shape count; the voice
     * flags limit each spoken announcement to one per trigger, as driven by addRulerPoint and
     * callTime.
     */
    private boolean bCallTimer = true;
    private boolean bCallVoice = true;
    private boolean bCallVoiceLine = true;
    private boolean bCallVoiceHuman = true;

    /**
     * Latched true by the first processed frame whose tracking state and centre hit-test state are
     * both 0; nothing in this class clears it.
     */
    private boolean bIsInitialized = false;

    // ArCore GL Render
    GLSurfaceView.Renderer mGLRender = new GLSurfaceView.Renderer() {
        // Runs on the GL thread for each frame; every ARCore update, engine call, snapshot and
        // overlay render happens inside updateARCoreSession, called from here.
        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            // Handle display rotations and load texture into the session.
            updateARCoreSession();
        }

        // Sends the new surface size to the rotation helper, the GL viewport, the overlay view and
        // the viewport fields that updateARCoreSession later passes to setViewPortSize.
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            getDisplayRotationHelper(ARRulerFragment.this).onSurfaceChanged(width, height);
            GLES20.glViewport(0, 0, width, height);
            getRenderSurfaceView(ARRulerFragment.this).setMeasure(width, height);
            viewPortWidth = width;
            viewPortHeight = height;
        }

        // Creates the background renderer's GL resources on the GL thread, before
        // updateARCoreSession hands its texture id to the session.
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);
            try {
                if (getActivity() != null) {
                    getBackgroundRenderer(ARRulerFragment.this).createOnGlThread(getActivity());
                }
            } catch (IOException e) {
                // A failed asset load is ignored.
            }
        }
    };

    /**
     * Built during construction with the no-argument Handler constructor, so it posts to the
     * looper of the thread that constructs the fragment.
     */
    private ARRulerFragment.GUIHandler mGUIHandler = new ARRulerFragment.GUIHandler(this);

    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep the fragment
     * alive.
     */
    public static class GUIHandler extends Handler {
        WeakReference<ARRulerFragment> mWeakReference;

        public GUIHandler(ARRulerFragment fragment) {
            mWeakReference = new WeakReference<>(fragment);
        }

        /**
         * Tracking status 0 shows the centre point, plus the circle when hit-test status is 0; any
         * other tracking status hides both. In human detect mode the height status then overrides
         * the circle: nonzero hides it, 0 shows it. Example: tracking 0, hit-test 1, human mode,
         * height status 0 ends with both centre point and circle shown. Nothing happens until the
         * overlay view exists.
         */
        private void controlSurfaceView(ARRulerFragment fragment, GUI_STATUS guiStatus) {
            boolean bIsInitialized = getRenderSurfaceView(fragment) != null;
            boolean bIsTrackingState = (guiStatus.mTrackingStatus == 0);
            boolean bIsHittestState = (guiStatus.mHitTestStatus == 0);

            if (!bIsInitialized) {
                return;
            }
            if (bIsTrackingState) {
                if (bIsHittestState) {
                    getRenderSurfaceView(fragment).showHitTestCirclePoint();
                } else {
                    getRenderSurfaceView(fragment).hideHitTestCirclePoint();
                }
                getRenderSurfaceView(fragment).showHitTestCenterPoint();
            } else {
                getRenderSurfaceView(fragment).hideHitTestCenterPoint();
                getRenderSurfaceView(fragment).hideHitTestCirclePoint();
            }
            if (true == isHumanDetectMode(fragment)) {
                if (guiStatus.mHumanHeightStatus != 0) {
                    getRenderSurfaceView(fragment).hideHitTestCirclePoint();
                } else {
                    getRenderSurfaceView(fragment).showHitTestCirclePoint();
                }
            }
        }

        /**
         * The switch applies side effects for a few codes; afterwards every message is also
         * forwarded to the callback, as onEvent when its code is above EVENT_BASE and as onError
         * otherwise.
         */
        @Override
        public void handleMessage(Message msg) {
            ARRulerFragment fragment = mWeakReference.get();
            IARRulerFragmentCallback callback = getFragmentCallback(fragment);
            GUI_STATUS guiStatus = (GUI_STATUS) msg.obj;
            switch (msg.what) {
                case EVENT_UPDATE_STATUS:
                    controlSurfaceView(fragment, guiStatus);
                    break;
                case SCREENSHOT_DONE:
                    // compressToJpeg also reopens the screenshot gate, so the next takeScreenshot
                    // request can start.
                    callback.onScreenshotTaken(fragment.compressToJpeg());
                    break;
                case EVENT_FIRST_LINE_POINT:
                case EVENT_SECOND_LINE_POINT:
                    callback.showAddButtonToast();
                    break;
            }
            if (callback != null) {
                if (msg.what > EVENT_BASE) {
                    callback.onEvent(msg.what);
                } else {
                    callback.onError(msg.what);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView in");
        View view = inflater.inflate(R.layout.fragment_ar_ruler, container, false);

        try {
            // ACCELEROMETER_ROTATION is 0 when auto-rotate is off, which this class treats as a
            // locked screen orientation; a missing setting leaves the field false.
            mIsLockScreenOrientation = Settings.System.getInt(getContext().getContentResolver()
                    , Settings.System.ACCELEROMETER_ROTATION) == 0;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (null != getActivity()) {
            // Updates mIsLockScreenOrientation whenever the setting changes later; the observer is
            // started in onResume and stopped in onPause.
            mRotationObserver = new RotationObserver(new Handler(), getActivity(), new RotationObserver.LockScreenOrientationRequest() {
                @Override
                public void lockScreenStatusOnChanged(boolean isLock) {
                    mIsLockScreenOrientation = isLock;
                }
            });
        }
        // Set up ARCore Surface View
        mGLSurfaceView = (GLSurfaceView) view.findViewById(R.id.ar_ruler_surface_ar_surface);
        mDisplayRotationHelper = new DisplayRotationHelper(/* context= */ getContext());
        curDeviceOrientation = new DevicesOrientation(getContext());

        // Set up Render Surface View
        initView(view);

        // Set up renderer.
        mGLSurfaceView.setEGLContextClientVersion(2);
        mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0); // Alpha used for plane blending.
        mGLSurfaceView.setRenderer(mGLRender);
        // Continuous mode calls onDrawFrame repeatedly; combined with the BLOCKING update mode set
        // in getConfig, session.update waits for a new camera frame, so the loop runs at camera
        // pace.
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        mGLSurfaceView.setWillNotDraw(false);

        Log.d(TAG, "onCreateView out");
        return view;
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();

        // Closes the ARCore session first and then tears down the native engine; both fields end
        // null, so a later start would build new ones.
        destoryARCoreSession();

        destroyARMeasure();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();

        // Order is reset engine status, pause GL drawing, stop the mode 1 depth camera, then pause
        // ARCore; GLSurfaceView.onPause waits for the GL thread, so onDrawFrame stops calling the
        // session before it is paused.
        pauseARMeasure();

        if (null != mGLSurfaceView) {
            mGLSurfaceView.onPause();
        }

        if (1 == mCameraMode) {
            stopCameraDepth();
        }

        pauseARCoreSession();

        mRotationObserver.stopObserver();
        curDeviceOrientation.disable();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

        // An exception or a false result from startARCoreSession reports onError(1) and returns
        // before the depth camera, observers and GL view resume, so no frames are drawn.
        boolean bRet = false;
        try {
            bRet = startARCoreSession();
        } catch (Exception ex) {
            Log.e(TAG, "onResume startARCoreSession e: " + ex.toString());
            if (null != mARRulerFragmentCallback) {
                mARRulerFragmentCallback.onError(1);
            }
            return;
        } catch (Throwable e) {
            if (null != mARRulerFragmentCallback) {
                mARRulerFragmentCallback.onError(1);
            }
            return;
        }

        if (!bRet) {
            if (null != mARRulerFragmentCallback) {
                mARRulerFragmentCallback.onError(1);
            }
            return;
        }

        // The depth camera starts only after the session is running, and only in mode 1.
        if (1 == mCameraMode) {
            startCameraDepth();
        }

        curDeviceOrientation.enable();
        mRotationObserver.startObserver();

        // The GL view resumes last, so the first onDrawFrame already sees a running, unpaused
        // session.
        mGLSurfaceView.onResume();
    }

    /**
     * Static accessors let GUIHandler and the anonymous listeners reach private state through an
     * explicit fragment reference.
     */
    public static ARRulerFragment.GUIHandler getGUIHandler(ARRulerFragment fragment) {
        return fragment.mGUIHandler;
    }

    public static IARRulerFragmentAPI.IARRulerFragmentCallback getFragmentCallback(ARRulerFragment fragment) {
        return fragment.mARRulerFragmentCallback;
    }

    public static RenderSurfaceView getRenderSurfaceView(ARRulerFragment fragment) {
        return fragment.mRenderSurfaceView;
    }

    public static GLSurfaceView getGLSurfaceView(ARRulerFragment fragment) {
        return fragment.mGLSurfaceView;
    }

    public static ArcSoftARMeasure getMeasureEngine(ARRulerFragment fragment) {
        return fragment.mARMeasureEngine;
    }

    public static DisplayRotationHelper getDisplayRotationHelper(ARRulerFragment fragment) {
        return fragment.mDisplayRotationHelper;
    }

    public static BackgroundRenderer getBackgroundRenderer(ARRulerFragment fragment) {
        return fragment.mBackgroundRenderer;
    }

    public static boolean isHumanDetectMode(ARRulerFragment fragment) {
        return fragment.mIsHumanDetectMode;
    }

    public static void setViewPortHeight(ARRulerFragment fragment, int height) {
        fragment.viewPortHeight = height;
    }

    public static void setViewPortWidth(ARRulerFragment fragment, int width) {
        fragment.viewPortWidth = width;
    }

    /* Start of implement of IARRulerFragmentAPI Interface */
    @Override
    public void setFragmentCallback(IARRulerFragmentCallback callback) {
        mARRulerFragmentCallback = callback;
    }

    /**
     * Adds a measurement point at the aiming point: handleTap anchors the ARCore hit there, its
     * Anchor hashCode is sent as the index (-1 without an anchor), and a 0 result posts
     * EVENT_FIRST_LINE_POINT or EVENT_SECOND_LINE_POINT. The callback must be set, since the
     * finish timer is restarted first.
     */
    @Override
    public void addRulerPoint() {
        mARRulerFragmentCallback.RestartFinishTimer();
        // Arms one announcement: line mode clears bCallVoiceLine and human mode sets
        // bCallVoiceHuman; callTime speaks once when the flag is in that state and a result is
        // ready, then flips it back.
        if (!mIsHumanDetectMode){
            if (bCallVoiceLine){
                bCallVoiceLine = false;
            }
        } else {
            if (!bCallVoiceHuman){
                bCallVoiceHuman = true;
            }
        }
        if (null != mARMeasureEngine) {
            // Read before the point is added, so it tells whether this point closes an open line.
            boolean hasLine = hasNotPinedLine();
            //添加锚点
            ColoredAnchor coloredAnchors = handleTap(mCirclePointWidth, mCirclePointHeight);
            // The same Anchor hashCode is what updateAnchorsListForSDK reports as the anchor
            // index, which lets the engine tie this point to its tracked anchor.
            int hashCode = -1;
            if (null != coloredAnchors&&null != coloredAnchors.anchor){
                hashCode = coloredAnchors.anchor.hashCode();
            }
            int isAdded = mARMeasureEngine.AddCurrentHitAnchorWithIndex(hashCode);
            if (isAdded == 0) {
                Message msg = mGUIHandler.obtainMessage();

                if (hasLine) {
                    msg.what = EVENT_SECOND_LINE_POINT;
                } else {
                    msg.what = EVENT_FIRST_LINE_POINT;
                }
                mGUIHandler.sendMessage(msg);
            }

            // When the engine rejects the point, the anchor just created by handleTap is detached
            // and removed; the search matches by ColoredAnchor identity, since that class keeps
            // Object's hashCode.
            synchronized (anchorsLock) {
                if (0 != isAdded) {
                    if (null != coloredAnchors) {
                        for (int i = 0; i < anchors.size(); ++i) {
                            if (null != anchors.get(i)) {
                                if (anchors.get(i).hashCode() == coloredAnchors.hashCode()) {
                                    anchors.get(i).anchor.detach();
                                    anchors.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateCenterAimingPoint(float centerX, float centerY) {
        // Values are view pixels; they are used by the next frame's setViewPortSize and by the
        // next addRulerPoint hit test.
        mCirclePointWidth = centerX;
        mCirclePointHeight = centerY;
    }

    @Override
    public void takeScreenshot() {
        // Only the caller that flips End from true to false gets to set Begin, so one screenshot
        // runs at a time; the GL thread picks up Begin on its next frame.
        if (mIsSnapshotEnd.compareAndSet(true, false)) {
            if (mIsSnapshotBegin.compareAndSet(false, true)) {
                Log.d(TAG, "screen shot begin");
            }
        }
    }

    /**
     * This runs on the handler thread after SCREENSHOT_DONE. It returns an empty array when no
     * combined bitmap exists yet, and it reopens the screenshot gate in every case.
     */
    public byte[] compressToJpeg() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (null != mCombineBitmap) {
            // Quality 100 JPEG of the combined camera-plus-overlay bitmap built by the last
            // snapshot.
            mCombineBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        byte[] dumpData = baos.toByteArray();

        if (mIsSnapshotEnd.compareAndSet(false, true)) {
            Log.d(TAG, "screen shot end");
        }
        return dumpData;
    }

    @Override
    public float getCurrentDepth() {
        float depth = 0;
        // Returns 0 when the last processed frame had no centre hit info.
        synchronized (m_Lock) {
            if (mARMeasureInfo.centerHitInfo != null) {
                depth = mARMeasureInfo.centerHitInfo.centerHitDistance;
            }
        }
        return depth;
    }

    public static void setLockScreenOrientation(ARRulerFragment fragment, boolean lockScreenOrientation) {
        fragment.mIsLockScreenOrientation = lockScreenOrientation;
    }

    @Override
    public void setMeasureUnitSi(boolean meterUnit) {
        // The unit text comes from string resources, and getMeasureUnitSi compares against the
        // same meter string; nothing changes before the overlay view exists.
        String numberUnit = getResources().getString(R.string.ruler_units_meter);
        if (!meterUnit) {
            numberUnit = getResources().getString(R.string.ruler_units_inch);
        }
        if (null != mRenderSurfaceView) {
            mRenderSurfaceView.changeNumberUnitCmOrIn(numberUnit);
        }
    }

    @Override
    public boolean getMeasureUnitSi() {
        // Returns true only when the overlay's unit string equals the meter resource string; no
        // overlay or an empty string gives false.
        String numberUnit = "";
        if (null != mRenderSurfaceView) {
            numberUnit = mRenderSurfaceView.getNumberUnitCmOrIn();
        }

        if (numberUnit.isEmpty()) {
            return false;
        }
        if (numberUnit.equals(getResources().getString(R.string.ruler_units_meter))) {
            return true;
        }
        return false;
    }

    public int getDeviceOrientation() {
        return mDeviceOrientation;
    }

    public void setDeviceOrientation(int deviceOrientation) {
        mDeviceOrientation = deviceOrientation;
    }

    /**
     * Forwarded at once when the engine exists; the same flag also switches behaviour in callTime,
     * NotifyUpdateUi and controlSurfaceView.
     */
    public void setMeasureMode(boolean isHumanDetectMode) {
        mIsHumanDetectMode = isHumanDetectMode;
        if (null != mARMeasureEngine) {
            mARMeasureEngine.setMeasureMode(isHumanDetectMode);
        }
    }

    @Override
    public void startRendering() {
        mbNeedRendering = true;
    }

    @Override
    public void stopRendering() {
        mbNeedRendering = false;
    }

    @Override
    public boolean getIsSearchHuman() {
        // Head-search state of the last frame passed to NotifyUpdateUi.
        return mbLastInSearchHumanHead;
    }

    public GUI_STATUS getGUIStatus() {
        return mGUIStatus;
    }

    @Override
    public void resetObjects() {
        if (null != mARMeasureEngine) {
            mARMeasureEngine.deleteAllShapeObjects();
        }
    }

    @Override
    public boolean hasMotionTracking() {
        // Tracking state 0 is the value this class treats as tracking, as in controlSurfaceView
        // and the first-initialisation check.
        synchronized (m_Lock) {
            return mARMeasureInfo.arTrackingState == 0;
        }
    }

    /**
     * Must run before onResume, as mCameraMode steers getConfig and startARMeasure. Calibration is
     * read from the buffer's current position, advancing it. With mDeviceName 1 the first 8 bytes
     * are skipped: 100 remaining bytes give a 92-byte mCalibData, and fewer than 8 returns with
     * mCalibData unchanged. Other devices copy all remaining bytes; a null buffer clears the
     * calibration.
     */
    @Override
    public void init(String whichTof, int isHal, int isARCore, int depthDataType, final ByteBuffer data, int deviceName, int enableFilter, int cameraMode) {
        mDeviceName = deviceName;
        mArcSoftFilterONOFF = enableFilter;
        mCameraMode = cameraMode;

        Log.d(TAG, "init  enableFilter info : " + mArcSoftFilterONOFF);

        if (null == data){
            mCalibData = null;
        }else if(mDeviceName == 1){
            byte[] inData = new byte[data.remaining()];
            if (data.remaining() < 8)
                return ;
            mCalibData = new byte[data.remaining() - 8];
            data.get(inData, 0, inData.length);
            System.arraycopy(inData, 8, mCalibData, 0, mCalibData.length);
        }else {
            mCalibData = new byte[data.remaining()];
            data.get(mCalibData, 0, mCalibData.length);

            Log.d(TAG, " mCalibData = " + mCalibData.length);
        }
    }
    /* End of implement of IARRulerFragmentAPI Interface */

    @Override
    public void onFrameAvailable(Image image) {
        // Camera2Depth frames are used only in mode 1; frames that arrive before the engine exists
        // are dropped, the rest go to processDepth with the image timestamp.
        if (1 != mCameraMode) {
            return;
        }
        ASVLOFFSCREEN depthOffScreen = new ASVLOFFSCREEN();
        ArcAsvlscreenUtils.buildImageToAsvlscreen(image, depthOffScreen);
        if (null != mARMeasureEngine) {
            long nRet = mARMeasureEngine.processDepth(depthOffScreen, image.getTimestamp());
            Log.d(TAG, "onFrameAvailable mARMeasureEngine.ProcessDepth  " + nRet);
        }
    }

    private void pauseARCoreSession() {
        // The rotation helper pauses with the session; the flag is set even without a session, so
        // updateARCoreSession stays idle either way.
        if (mARCoreSession != null) {
            mDisplayRotationHelper.onPause();
            mARCoreSession.pause();
        }
        mARCorePaused = true;
    }

    private void destoryARCoreSession() {
        if (null != mARCoreSession) {
            mARCoreSession.close();
            mARCoreSession = null;
        }
        mARCorePaused = true;
    }

    private void pauseARMeasure() {
        if (null != mARMeasureEngine) {
            mARMeasureEngine.resetStatus();
        }
    }

    /**
     * Uninitialize runs before destroyEngine; clearing the field lets startARMeasure build a fresh
     * engine, and the object-status edges are reset to match.
     */
    private void destroyARMeasure() {
        if (null != mARMeasureEngine) {
            long nRet;
            nRet = mARMeasureEngine.uninitialize();
            Log.d(TAG, "destroyARMeasure mARMeasureEngine.Uninitialize  " + nRet);
            nRet = mARMeasureEngine.destroyEngine();
            Log.d(TAG, "destroyARMeasure mARMeasureEngine.DestroyEngine  " + nRet);
            mARMeasureEngine = null;

            mLastObjectsStatus.reset();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(View view) {
        mRenderSurfaceView = (RenderSurfaceView) view.findViewById(R.id.ar_ruler_surface_render_suface);
        // Pin and delete requests from the overlay go straight to the engine; only a 0 result
        // posts the matching EVENT_PINNED_ code for shape types 1 to 4 or EVENT_DELETED_ code for
        // types 0 to 4.
        mRenderSurfaceView.setAddObjectInterface(new RenderSurfaceView.RenderSurfaceViewCallback() {
            @Override
            public void setAdd(int shapetype, int shapeid) {
                long nRet = getMeasureEngine(ARRulerFragment.this).pinShapeObject(shapetype, shapeid);
                if (nRet != 0) {
                    return;
                }

                Message msg = getGUIHandler(ARRulerFragment.this).obtainMessage();
                switch (shapetype) {
                    case 1:
                        msg.what = EVENT_PINNED_OBJECT_RECTANGLE;
                        break;
                    case 2:
                        msg.what = EVENT_PINNED_OBJECT_BOX3D;
                        break;
                    case 3:
                        msg.what = EVENT_PINNED_OBJECT_ELLIPSE;
                        break;
                    case 4:
                        msg.what = EVENT_PINNED_OBJECT_HEIGHT;
                        break;
                }
                getGUIHandler(ARRulerFragment.this).sendMessage(msg);
            }

            @Override
            public void deleteObject(int shapetype, int shapeid) {
                long nRet = getMeasureEngine(ARRulerFragment.this).deleteShapeObject(shapetype, shapeid);
                if (nRet != 0) {
                    return;
                }

                Message msg = getGUIHandler(ARRulerFragment.this).obtainMessage();
                switch (shapetype) {
                    case 0:
                        msg.what = EVENT_DELETED_OBJECT_LINE;
                        break;
                    case 1:
                        msg.what = EVENT_DELETED_OBJECT_RECTANGLE;
                        break;
                    case 2:
                        msg.what = EVENT_DELETED_OBJECT_BOX3D;
                        break;
                    case 3:
                        msg.what = EVENT_DELETED_OBJECT_ELLIPSE;
                        break;
                    case 4:
                        msg.what = EVENT_DELETED_OBJECT_HEIGHT;
                        break;
                }
                getGUIHandler(ARRulerFragment.this).sendMessage(msg);
            }

        });
        mRenderSurfaceView.setSnapAnimation(true, 10f, 80f);
        mRenderSurfaceView.setHittestPointSnappingListening(new RenderSurfaceView.HittestPointSnappingListening() {
            @Override
            public boolean hittestPointSnapped(RenderSurfaceView.SnapHittestPoint snapHittestPoint) {
                // Shape type -1 means no snap target and returns false without calling the engine;
                // otherwise the result is true only when setSnapHitPoint returns 0.
                if (snapHittestPoint.getSnapShapeType() == -1) {
                    return false;
                }
                ArcSoftARMeasure armeasure = getMeasureEngine(ARRulerFragment.this);

                long nRet = armeasure.setSnapHitPoint(snapHittestPoint.getSnapShapeType(),
                        snapHittestPoint.getSnapShapeIndex(),
                        snapHittestPoint.getSnapShapeEndPointIndex());
                if (nRet == 0) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean clearSnapHittestPoint() {
                 if (getMeasureEngine(ARRulerFragment.this).clearSnapHitPoint() == 0){
                     return true;
                 }
                 return false;
            }
        });
    }

    /**
     * Creates the session once (after any ARCore install request) or resumes an existing paused
     * one, and returns true only when a session is running and the rotation helper has resumed.
     * Every failure logs and returns false, which onResume turns into onError(1).
     */
    private boolean startARCoreSession() {
        if (null == mARCoreSession) {
            Exception exception = null;
            String message = null;
            try {
                // INSTALL_REQUESTED means the install flow has started; returning false with the
                // flag set lets the next onResume retry without prompting again.
                switch (ArCoreApk.getInstance().requestInstall(getActivity(), !m_InstallRequested)) {
                    case INSTALL_REQUESTED:
                        m_InstallRequested = true;

                        return false;
                    default:
                        break;
                }

                // Create the session.
                mARCoreSession = new Session(getContext());
                // getConfig runs here and may lower mCameraMode from 2 to 0 before any engine is
                // built, and the camera config is chosen afterwards.
                mARCoreSession.resume();
                mARCoreSession.configure(getConfig());

                setARCoreCameraConfig();
            } catch (CameraNotAvailableException e) {
                // If camera is not available, try creating the session later.
                Log.e(TAG, "CameraNotAvailableException e " + e.getMessage());
                // With the camera busy the partly built session is closed and cleared, so the next
                // onResume starts from scratch.
                mARCoreSession.close();
                mARCoreSession = null;

                return false;
            } catch (UnavailableArcoreNotInstalledException
                    | UnavailableUserDeclinedInstallationException e) {
                message = "Please install ARCore";
                exception = e;
            } catch (UnavailableApkTooOldException e) {
                message = "Please update ARCore";
                exception = e;
            } catch (UnavailableSdkTooOldException e) {
                message = "Please update this app";
                exception = e;
            } catch (UnavailableDeviceNotCompatibleException e) {
                message = "This device does not support AR";
                exception = e;
            } catch (Exception e) {
                message = "Failed to create AR m_Session";
                exception = e;
            }

            if (message != null) {
                Log.e(TAG, "Exception creating m_Session" + exception);

                return false;
            }
        }

        if (null == mARCoreSession) {
            return false;
        }

        // Path for a session that survived onPause; a busy camera closes it so the next attempt
        // recreates it.
        if (mARCorePaused) {
            try {
                mARCoreSession.resume();
            } catch (CameraNotAvailableException e) {
                mARCoreSession.close();
                mARCoreSession = null;

                return false;
            }
        }

        mDisplayRotationHelper.onResume();
        mARCorePaused = false;

        return true;
    }

    private void setARCoreCameraConfig() {
        // Asks for 30 fps configurations that do not use a hardware depth sensor and takes the
        // first match; an empty list leaves ARCore's default.
        CameraConfigFilter filter =
                new CameraConfigFilter(mARCoreSession)
                        .setTargetFps(EnumSet.of(CameraConfig.TargetFps.TARGET_FPS_30))
                        .setDepthSensorUsage(EnumSet.of(CameraConfig.DepthSensorUsage.DO_NOT_USE));

        List<CameraConfig> cameraConfigList = mARCoreSession.getSupportedCameraConfigs(filter);
        if (null != cameraConfigList && cameraConfigList.size() > 0) {
            mARCoreSession.setCameraConfig(cameraConfigList.get(0));
            Log.d(TAG, "ARCore init: Using Setting ARCore camera config!");
        } else {
            Log.d(TAG, "ARCore init: Using default ARCore camera config!");
        }
    }

    /**
     * Called every frame but acts only while mARMeasureEngine is null. A new engine is created and
     * initialised, then configured from the camera intrinsics according to mCameraMode; a nonzero
     * setup result reports onError(3) and releases it, so the field stays null and the next frame
     * tries again.
     */
    private void startARMeasure() {
        // Mode 2 waits until updateARCoreSession has seen a depth image, because its setup needs
        // the depth size.
        if ((2 == mCameraMode) &&
                ((0 == depthImageWidth) || (0 == depthImageHeight))) {
            Log.i(TAG, "depth Image Width or height are null");
            return;
        }

        if (mARMeasureEngine == null) {
            // The engine is only published to mARMeasureEngine once it has been configured.
            //构造引擎
            ArcSoftARMeasure measureEngine = new ArcSoftARMeasure();
            Log.d(TAG, "startARMeasure mARMeasureEngine.GetVersion " + measureEngine.GetVersion());
            measureEngine.createEngine();
            long nRet = 0;
            //初始化引擎
            nRet = measureEngine.initialize();

            if (null == mCamera) {
                Log.d(TAG, "mCamera is null ! ");
                return;
            }

            float focalLengthArray[] = mImageIntrinsics.getFocalLength();
            float[] principalPoint = mImageIntrinsics.getPrincipalPoint();
            int[] dimensions = mImageIntrinsics.getImageDimensions();

            switch (mCameraMode) {
                case 0:
                    nRet = measureEngine.setARCoreCameraParams(dimensions[0], dimensions[1],
                            focalLengthArray[0], focalLengthArray[1],
                            principalPoint[0], principalPoint[1]);
                    break;
                case 1:
                    // Mode 1 depends on init having stored calibration bytes beforehand.
                    nRet = measureEngine.setTofCalibration(mDeviceName, mCalibData, mCalibData.length, mArcSoftFilterONOFF);
                    break;
                case 2:
                    if ((0 != depthImageWidth) && (0 != depthImageHeight)) {
                        ARCoreCameraImageInfo depthCamera = new ARCoreCameraImageInfo();
                        ARCoreCameraImageInfo rgbCamera = new ARCoreCameraImageInfo();

                        // Scales the RGB intrinsics to the depth image: x by depth width over RGB
                        // width, y by 120 over RGB height, and cy is then shifted by half of 120
                        // minus depth height. Example: RGB 640x480 and depth 160x90 give both
                        // rates 0.25, so fx 500 becomes 125 and cy 240 becomes 60 minus 15, which
                        // is 45.
                        float dWidthRate = (1.0f * depthImageWidth / dimensions[0]) * 1.0f;
                        float dHeightRate = (120.0f / dimensions[1]) * 1.0f;

                        depthCamera.imageWidth = depthImageWidth;
                        depthCamera.imageHeight = depthImageHeight;
                        depthCamera.fx = focalLengthArray[0] * dWidthRate;
                        depthCamera.fy = focalLengthArray[1] * dHeightRate;
                        depthCamera.cx = principalPoint[0] * dWidthRate;
                        depthCamera.cy = principalPoint[1] * dHeightRate - (120.0f - depthImageHeight) / 2.0f;

                        rgbCamera.imageWidth = dimensions[0];
                        rgbCamera.imageHeight = dimensions[1];
                        rgbCamera.fx = focalLengthArray[0];
                        rgbCamera.fy = focalLengthArray[1];
                        rgbCamera.cx = principalPoint[0];
                        rgbCamera.cy = principalPoint[1];

                        nRet = measureEngine.setARCoreCameraDepthParams(depthCamera, rgbCamera, mArcSoftFilterONOFF);
                    } else {
                        return;
                    }

                    break;
            }

            // On failure the engine is released and measureEngine becomes null, so the assignment
            // below publishes null.
            if (nRet != 0) {
                if (null != mARRulerFragmentCallback) {
                    mARRulerFragmentCallback.onError(3);
                }
                Log.d(TAG, "startARMeasure mARMeasureEngine.Uninitialize = " + measureEngine.uninitialize());
                Log.d(TAG, "startARMeasure mARMeasureEngine.destroyEngine = " + measureEngine.destroyEngine());
                measureEngine = null;
            }

            mARMeasureEngine = measureEngine;
            mLastObjectsStatus.reset();
        }
    }

    private void startCameraDepth() {
        // Created once and reused; the fragment is its data handler, so depth images reach
        // onFrameAvailable.
        if (mCameraDepth == null) {
            mCameraDepth = new Camera2Depth(getActivity(), this);
        }
        mCameraDepth.start(new CameraBaseInterface.CameraStatusCallback() {
            @Override
            public void onError(CameraBaseInterface.CameraErrorCode cameraErrorCode) {
                Log.d(TAG, "mCameraDepth onError: cameraErrorCode:" + cameraErrorCode);
                stopCameraDepth();
                pauseArCore(ARRulerFragment.this);
                if (null != getGLSurfaceView(ARRulerFragment.this)) {
                    getGLSurfaceView(ARRulerFragment.this).onPause();
                }
            }

            @Override
            public void onStarted() {
                Log.d(TAG, "mCameraDepth onStarted");
            }
        });
    }


    private void stopCameraDepth() {
        if (mCameraDepth != null) {
            mCameraDepth.stop();
        }
    }

    /**
     * Sets auto focus, environmental HDR lighting and BLOCKING updates. Depth is AUTOMATIC only in
     * mode 2 on a device that supports it; otherwise it is disabled, and the unsupported case
     * lowers mCameraMode to 0 until init sets it again.
     */
    private Config getConfig() {
        Config config = new Config(mARCoreSession);
        config.setFocusMode(Config.FocusMode.AUTO);
        config.setLightEstimationMode(Config.LightEstimationMode.ENVIRONMENTAL_HDR);
        config.setUpdateMode(Config.UpdateMode.BLOCKING);
        if (mCameraMode == 2) {
            if (mARCoreSession.isDepthModeSupported(Config.DepthMode.AUTOMATIC)) {
                Log.i(TAG, "isDepthModeSupported : MODE_RGB_MOTION_DEPTH");
                config.setDepthMode(Config.DepthMode.AUTOMATIC);
            } else {
                Log.i(TAG, "isDepthModeSupported NO. Change to MODE_RGB");
                mCameraMode = 0;
                config.setDepthMode(Config.DepthMode.DISABLED);
            }
        } else {
            Log.i(TAG, "isDepthModeSupported No");
            config.setDepthMode(Config.DepthMode.DISABLED);
        }
        Log.i(TAG, "mCameraMode : " + mCameraMode);
        return config;
    }

    public static void stopCamera(ARRulerFragment fragment) {
        fragment.stopCameraDepth();
    }

    public static void pauseArCore(ARRulerFragment fragment) {
        fragment.pauseARCoreSession();
    }

    public static void updateArCore(ARRulerFragment fragment) {
        fragment.updateARCoreSession();
    }

    /**
     * Maps the view corners (0,0), (w,0), (w,h) and (0,h) to CPU image pixels and writes them as
     * four x,y pairs into transformUv, starting at a corner picked by display rotation and keeping
     * that corner order. Returns false for a null frame, an array whose length is not 8, or any
     * corner mapped to NaN.
     */
    private boolean getImageClipRectClockWise(Frame frame, int rotation, Size previewSize, float[] transformUv) {
        boolean bRet = true;
        if (null == frame || transformUv.length != 8) {
            bRet = false;

            return bRet;
        }

        float[] imageClipRPoint = {0.0f, 0.0f};
        float[] imageClipLPoint = {0.0f, 0.0f};
        float[] imageClipbLPoint = {0.0f, 0.0f};
        float[] imageClipbRPoint = {0.0f, 0.0f};

        float[] viewPoint = {0, 0};
        imageClipRPoint = new float[2];
        frame.transformCoordinates2d(
                Coordinates2d.VIEW,
                viewPoint,
                Coordinates2d.IMAGE_PIXELS,
                imageClipRPoint);

        if (Float.isNaN(imageClipRPoint[0]) || Float.isNaN(imageClipRPoint[1])) {
            bRet = false;
            return bRet;
        }

        viewPoint = new float[]{previewSize.getWidth(), 0};
        imageClipLPoint = new float[2];
        frame.transformCoordinates2d(
                Coordinates2d.VIEW,
                viewPoint,
                Coordinates2d.IMAGE_PIXELS,
                imageClipLPoint);

        if (Float.isNaN(imageClipLPoint[0]) || Float.isNaN(imageClipLPoint[1])) {
            bRet = false;
            return bRet;
        }

        viewPoint = new float[]{previewSize.getWidth(), previewSize.getHeight()};
        imageClipbLPoint = new float[2];
        frame.transformCoordinates2d(
                Coordinates2d.VIEW,
                viewPoint,
                Coordinates2d.IMAGE_PIXELS,
                imageClipbLPoint);

        if (Float.isNaN(imageClipbLPoint[0]) || Float.isNaN(imageClipbLPoint[1])) {
            bRet = false;
            return bRet;
        }

        viewPoint = new float[]{0, previewSize.getHeight()};
        imageClipbRPoint = new float[2];
        frame.transformCoordinates2d(
                Coordinates2d.VIEW,
                viewPoint,
                Coordinates2d.IMAGE_PIXELS,
                imageClipbRPoint);

        if (Float.isNaN(imageClipbRPoint[0]) || Float.isNaN(imageClipbRPoint[1])) {
            bRet = false;
            return bRet;
        }

        // Rotation 0 starts at the (w,0) corner, rotation 1 at (0,0) and rotation 3 at (w,h); no
        // entries are written for rotation 2.
        switch (rotation) {
            case 0:
                transformUv[0] = imageClipLPoint[0];
                transformUv[1] = imageClipLPoint[1];
                transformUv[2] = imageClipbLPoint[0];
                transformUv[3] = imageClipbLPoint[1];
                transformUv[4] = imageClipbRPoint[0];
                transformUv[5] = imageClipbRPoint[1];
                transformUv[6] = imageClipRPoint[0];
                transformUv[7] = imageClipRPoint[1];
                break;

            case 1:
                transformUv[0] = imageClipRPoint[0];
                transformUv[1] = imageClipRPoint[1];
                transformUv[2] = imageClipLPoint[0];
                transformUv[3] = imageClipLPoint[1];
                transformUv[4] = imageClipbLPoint[0];
                transformUv[5] = imageClipbLPoint[1];
                transformUv[6] = imageClipbRPoint[0];
                transformUv[7] = imageClipbRPoint[1];
                break;

            case 2:
                break;

            case 3:
                transformUv[0] = imageClipbLPoint[0];
                transformUv[1] = imageClipbLPoint[1];
                transformUv[2] = imageClipbRPoint[0];
                transformUv[3] = imageClipbRPoint[1];
                transformUv[4] = imageClipRPoint[0];
                transformUv[5] = imageClipRPoint[1];
                transformUv[6] = imageClipLPoint[0];
                transformUv[7] = imageClipLPoint[1];
                break;
        }

        return bRet;
    }

    /**
     * Runs on the GL thread after the camera background is drawn, so glReadPixels captures that
     * image; the overlay is drawn by capture into a transparent bitmap and merged by
     * combineBitmap. A 1080x2340 view needs 1080*2340*4 = 10,108,800 bytes. The info passed in is
     * the previous frame's result, since mARMeasureInfo is replaced later in the same frame.
     */
    private void snapshot(ArcSoftARMeasureInfo arMeasureInfo) {
        if (mSurfaceViewWidth != mRenderSurfaceView.getWidth()
                || mSurfaceViewHeight != mRenderSurfaceView.getHeight()) {
            mSurfaceViewWidth = mRenderSurfaceView.getWidth();
            mSurfaceViewHeight = mRenderSurfaceView.getHeight();

            mPreviewBitmap = Bitmap.createBitmap(mSurfaceViewWidth, mSurfaceViewHeight, Bitmap.Config.ARGB_8888);
            mCurrentBitmap = Bitmap.createBitmap(mSurfaceViewWidth, mSurfaceViewHeight, Bitmap.Config.ARGB_8888);

            mPreviewBuffer = ByteBuffer.allocateDirect(mSurfaceViewWidth * mSurfaceViewHeight * 4);
            mPreviewBuffer.order(ByteOrder.BIG_ENDIAN);
        }

        GLES20.glReadPixels(0, 0, mSurfaceViewWidth, mSurfaceViewHeight,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPreviewBuffer);
        ByteBufferUtil.reverseBuf(mPreviewBuffer, mSurfaceViewWidth, mSurfaceViewHeight);
        mPreviewBitmap.copyPixelsFromBuffer(mPreviewBuffer);
        // copyPixelsFromBuffer advances the position, so rewinding lets the next glReadPixels
        // write from the start.
        mPreviewBuffer.rewind();

        // Cleared each time because the same bitmap is reused for every screenshot.
        mCurrentBitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(mCurrentBitmap);
        mRenderSurfaceView.capture(canvas, arMeasureInfo);
        mCombineBitmap = BitmapUtil.combineBitmap(mPreviewBitmap, mCurrentBitmap);

        // SCREENSHOT_DONE makes GUIHandler compress mCombineBitmap and pass the JPEG bytes to the
        // callback.
        Message msg = mGUIHandler.obtainMessage();
        msg.what = SCREENSHOT_DONE;
        mGUIHandler.sendMessage(msg);
    }

    /**
     * Hit-tests the last frame at a view point while the camera is tracking and anchors the first
     * acceptable hit: a plane hit inside its polygon with the camera on the plane's front side, a
     * point with an estimated surface normal, or an instant placement point. A tracking anchor is
     * stored in anchors and returned; otherwise the result is null.
     */
    private ColoredAnchor handleTap(float screenX, float screenY) {
        Camera arcoreCamera = mCamera;

        if (null == arcoreCamera || null == mARCoreFrame) {
            return null;
        }

        ARRulerFragment.ColoredAnchor retAnchor = null;
        if (arcoreCamera.getTrackingState() == TrackingState.TRACKING) {
            // Hit test:
            // Plane ->Point cloud
            List<HitResult> hitResultList = mARCoreFrame.hitTest(screenX, screenY);

            if (hitResultList == null) {
                Log.d(TAG, "handleTap hitResultList is null");

                return retAnchor;
            }

            for (HitResult hit : hitResultList) {
                if (hit == null) {
                    Log.e(TAG, "hit is null");

                    continue;
                }

                Trackable trackable = hit.getTrackable();

                if ((trackable instanceof Plane && ((Plane) trackable).isPoseInPolygon(hit.getHitPose())
                        && (calculateDistanceToPlane(hit.getHitPose(), mCamera.getPose()) >= 0))
                        || (trackable instanceof Point
                        && ((Point) trackable).getOrientationMode()
                        == Point.OrientationMode.ESTIMATED_SURFACE_NORMAL)
                        || (trackable instanceof InstantPlacementPoint)) {
                    // Adding an Anchor tells ARCore that it should track this position in
                    // space. This anchor is created on the Plane to place the 3D model
                    // in the correct position relative both to the world and to the plane.
                    // Assign a color to the object for rendering based on the trackable type this anchor attached to. For
                    // AR_TRACKABLE_POINT, it's blue color, and for AR_TRACKABLE_PLANE, it's green color.
                    float[] objColor;
                    Anchor anchor = null;

                    // All three branches create the anchor the same way and differ only in colour;
                    // a NotTrackingException yields no anchor and the next hit is tried.
                    if (trackable instanceof Point) {
                        objColor = new float[]{66.0f, 133.0f, 244.0f, 255.0f};
                        try {
                            anchor = hit.createAnchor();
                        } catch (NotTrackingException e) {
                            Log.e(TAG, "ARCore NotTrackingException" + e);
                            anchor = null;
                        }
                    } else if (trackable instanceof Plane) {
                        objColor = new float[]{139.0f, 195.0f, 74.0f, 255.0f};
                        try {
                            anchor = hit.createAnchor();
                        } catch (NotTrackingException e) {
                            Log.e(TAG, "ARCore NotTrackingException" + e);
                            anchor = null;
                        }
                    } else {
                        objColor = DEFAULT_COLOR;
                        try {
                            anchor = hit.createAnchor();
                        } catch (NotTrackingException e) {
                            Log.e(TAG, "ARCore NotTrackingException" + e);
                            anchor = null;
                        }
                    }

                    if (null == anchor) {
                        Log.e(TAG, "ARCore anchor is null");

                        continue;
                    }

                    // An anchor that is not yet tracking is detached and skipped, so only tracking
                    // anchors enter the list.
                    if (anchor.getTrackingState() != TrackingState.TRACKING) {
                        anchor.detach();

                        continue;
                    }

                    ColoredAnchor coloredAnchor = new ColoredAnchor(anchor, objColor);
                    synchronized (anchorsLock) {
                        anchors.add(coloredAnchor);
                    }

                    return coloredAnchor;
                }
            }
        }

        return retAnchor;
    }

    /**
     * Signed distance of the camera from the plane along the plane pose's local Y axis (axis 1).
     * Example: a plane at the origin with Y up and a camera at y=1.5 gives 1.5; a camera below
     * gives a negative value, which handleTap rejects.
     */
    public static float calculateDistanceToPlane(Pose planePose, Pose cameraPose) {
        float[] normal = new float[3];
        float cameraX = cameraPose.tx();
        float cameraY = cameraPose.ty();
        float cameraZ = cameraPose.tz();

        planePose.getTransformedAxis(1, 1.0f, normal, 0);

        return (cameraX - planePose.tx()) * normal[0]
                + (cameraY - planePose.ty()) * normal[1]
                + (cameraZ - planePose.tz()) * normal[2];
    }

    /**
     * Per-frame pipeline on the GL thread. Only a paused or missing session skips the whole frame;
     * returns inside the try still run the finally block below.
     */
    private void updateARCoreSession() {

        if (mARCorePaused) {
            return;
        }

        if (mARCoreSession == null) {
            return;
        }

        // Rotation changes and the camera texture id are handed to the session before update(),
        // which writes the camera image into that texture for the background draw.
        mDisplayRotationHelper.updateSessionIfNeeded(mARCoreSession);
        mARCoreSession.setCameraTextureName(mBackgroundRenderer.getTextureId());

        Image rgbImage = null;
        Image depthImage = null;
        try {

            // Obtain the current frame from ARSession.
            // Notice that we don't have to release frame.
            mARCoreFrame = mARCoreSession.update();
            mARCoreFrame.hasDisplayGeometryChanged();

            mCamera = mARCoreFrame.getCamera();

            mBackgroundRenderer.draw(mARCoreFrame);

            mImageIntrinsics = mCamera.getImageIntrinsics();

            // The depth image is requested only in mode 2; a failure is logged and leaves
            // depthImage null, and in that case updateARMeasureInfo returns an empty result.
            if (2 == mCameraMode) {
                try {
                    depthImage = mARCoreFrame.acquireDepthImage();
                    if (null != depthImage) {
                        depthImageWidth = depthImage.getWidth();
                        depthImageHeight = depthImage.getHeight();

                    }
                } catch (Throwable t) {
                    Log.e(TAG, "updateARCoreSession: acquireDepthImage Exception :" + t.getMessage());
                }
            }

            try {
                rgbImage = mARCoreFrame.acquireCameraImage();
                if (null != rgbImage) {
                    int nWidth = rgbImage.getWidth();
                    int nHeight = rgbImage.getHeight();
                }
            } catch (Throwable t) {
                Log.e(TAG, "updateARCoreSession: acquireCameraImage Exception :" + t.getMessage());
            }

            // armeasure update
            BenchmarkUtil.start("startARMeasure");
            // startARMeasure builds the engine on the first frame that has what it needs; until
            // then the frame stops at the null check below.
            startARMeasure();
            BenchmarkUtil.stop("startARMeasure");
            if (null == mARMeasureEngine) {
                Log.d(TAG, "mARMeasureEngine is null");
                return;
            }
            // The clip rectangle uses the rotation helper's viewport size, while setViewPortSize
            // uses the surface size stored by onSurfaceChanged.
            Size viewportSize = mDisplayRotationHelper.getViewPortSize();
            int orientation = mDisplayRotationHelper.getRotation();

            //设置视图窗,且顺带计算屏幕点和图像点的合法性
            float hitPoint[] = {0f, 0f};
            // Converts the aiming point to image pixels; a NaN coordinate means it has no image
            // position, and the frame ends before the engine sees it.
            mARCoreFrame.transformCoordinates2d(
                    Coordinates2d.VIEW,
                    new float[]{mCirclePointWidth, mCirclePointHeight},
                    Coordinates2d.IMAGE_PIXELS,
                    hitPoint);

            if (Float.isNaN(hitPoint[0]) || Float.isNaN(hitPoint[1])) {
                return;
            }
            // setViewPortSize gets the display rotation, the surface size and the aiming point in
            // image pixels; a nonzero result ends the frame.
            int nRet = mARMeasureEngine.setViewPortSize(orientation, viewPortWidth, viewPortHeight, hitPoint[0], hitPoint[1]);
            if (nRet != 0) {
                Log.e(TAG, "mARMeasureEngine.setViewPortSize() error !");
                return;
            }
            mRenderSurfaceView.setHittestPointXY(mCirclePointWidth, mCirclePointHeight);

            float[] transformUv = new float[8];
            boolean isSuccess = getImageClipRectClockWise(mARCoreFrame, mDisplayRotationHelper.getRotation(),
                    new Size(viewportSize.getWidth(), viewportSize.getHeight()), transformUv);
            if (!isSuccess) {
                return;
            }

            //设置图像裁剪区域
            mARMeasureEngine.setImageClipRect(transformUv, 8);

            // Consumes a pending screenshot request on this frame, after the background draw and
            // before mARMeasureInfo is refreshed.
            if (mIsSnapshotBegin.compareAndSet(true, false)) {
                snapshot(mARMeasureInfo);
                Log.d(TAG, "screen shot doing");
            }

            float[] projMatrix = new float[16];
            float[] viewMatrix = new float[16];
            // Projection uses near 0.01 and far 100; both matrices are then copied into pCoreInfo,
            // which goes with the frame to processImage.
            mCamera.getProjectionMatrix(projMatrix, 0, 0.01f, 100.0f);
            mCamera.getViewMatrix(viewMatrix, 0);

            ArcSoftCoreInfo pCoreInfo = ARUtil.copyARCoreInfo(mARCoreFrame, mCamera, mARCoreSession);

            //更新SDK AR空间锚点列表
            updateAnchorsListForSDK();

            System.arraycopy(projMatrix, 0, pCoreInfo.m_ProjectionMatrix, 0, 16);
            System.arraycopy(viewMatrix, 0, pCoreInfo.m_ViewMatrix, 0, 16);

            // Only a frame that gets this far replaces mARMeasureInfo; any earlier return keeps
            // the previous result for the notifiers and render below.
            mARMeasureInfo = updateARMeasureInfo(rgbImage, depthImage, pCoreInfo);

        } catch (Throwable t) {
            // Avoid crashing the application due to unhandled exceptions.
            Log.e(TAG, "Camera not available during onDrawFrame " + t);
        } finally {
            // Images acquired from the frame are closed each frame, including when processing
            // threw.
            if (rgbImage != null) {
                rgbImage.close();
            }

            if (depthImage != null) {
                depthImage.close();
            }
            // Notification and rendering run even when the frame returned early or threw, using
            // whichever result mARMeasureInfo holds.
            NotifyUpdateUi(mARMeasureInfo);
            NotifyNewObjectDetected(mARMeasureInfo);

            if (mbNeedRendering) {
                mRenderSurfaceView.render(mARMeasureInfo, curDeviceOrientation.getDeviceOrientation90(), mDisplayRotationHelper.getRotation(), mIsLockScreenOrientation);
            }
        }
    }

    /**
     * Runs the engine on one frame and returns a new result object. In mode 2 a missing RGB image,
     * depth image or core info returns the empty result unprocessed. Under m_Lock, mode 2 first
     * sends the depth image, then the RGB image goes to processImage with the core info; nonzero
     * codes are only logged.
     */
    private ArcSoftARMeasureInfo updateARMeasureInfo(Image image, Image image2, ArcSoftCoreInfo coreInfo) {
        ArcSoftARMeasureInfo measureInfo = new ArcSoftARMeasureInfo();
        if (2 == mCameraMode) {
            if (image == null) {
                return measureInfo;
            }
            if (image2 == null || coreInfo == null) {
                return measureInfo;
            }
        }
        /** 是否符合处理_Tof数据的前提条件*/
        boolean prepareTof = 0 != mCameraMode && 1 != mCameraMode || null != coreInfo;
        // Precedence groups the test as (mode is neither 0 nor 1) or coreInfo is non-null: mode 2
        // always passes, while modes 0 and 1 need core info. Example: mode 0 with null coreInfo
        // skips processing and returns the empty result.
        if (prepareTof) {
            synchronized (m_Lock) {
                /** 如果从画面深度输出深度数据 */
                if (2 == mCameraMode) {
                    ASVLOFFSCREEN process_image_off = new ASVLOFFSCREEN();
                    ArcAsvlscreenUtils.buildImageToAsvlscreen(image2, process_image_off);
                    long process_enDepth_code = mARMeasureEngine.processDepth(process_image_off, image2.getTimestamp());
                    if (process_enDepth_code != 0) {
                        Log.e(TAG, "mARMeasureEngine.ProcessDepth = " + process_enDepth_code);
                    }
                }

                /** 处理图像 */
                ASVLOFFSCREEN process_image_off = new ASVLOFFSCREEN();
                ArcAsvlscreenUtils.buildImageToAsvlscreen(image, process_image_off);
                long process_img_code = mARMeasureEngine.processImage(process_image_off, coreInfo, measureInfo);
                if (process_img_code != 0) {
                    Log.e(TAG, "mARMeasureEngine.ProcessImage = " + process_img_code);
                }

                /** 判断是否初始化成功 */
                if (!bIsInitialized) {
                    if (measureInfo.centerHitInfo != null) {
                        if (measureInfo.arTrackingState == 0 && measureInfo.centerHitInfo.centerHitTestState == 0) {
                            bIsInitialized = true;
                        }
                    }
                }

                // Voice assistant and finish timer handling
                callTime(measureInfo);
            }
        }
        return measureInfo;
    }

    /**
     * Drives voice and finish-timer callbacks from RenderSurfaceView's static results. Human mode
     * speaks kind 4 once after addRulerPoint arms it and a height is ready. Otherwise kind 0
     * speaks once per armed line point, the finish timer restarts once when the shape count
     * exceeds the overlay's stored count, and one shape announcement (ellipse 1, rectangle 2, cube
     * 3, in that priority) plays, rearming only when all three flags are false.
     */
    private void callTime(ArcSoftARMeasureInfo armeasureInfo){
        if (mIsHumanDetectMode){
            if (bCallVoiceHuman){
                if (RenderSurfaceView.backHumanHeight){
                    mARRulerFragmentCallback.RunVoiceAssistant(4,RenderSurfaceView.backHumanHeightL,"","","");
                    bCallVoiceHuman = false;
                }
            }
        } else {
            if (!bCallVoiceLine){
                if (RenderSurfaceView.backLine){
                    mARRulerFragmentCallback.RunVoiceAssistant(0,RenderSurfaceView.backLineL,"","","");
                    bCallVoiceLine = true;
                }
            }

            // Only the first non-null array among rectangles, ellipses and cubes is compared.
            // Example: with iRectCount 2, a frame with 3 rectangles restarts the timer once; later
            // frames with 3 do nothing until a frame with 2 or fewer rearms it.
            if (armeasureInfo.rectsInfo == null && armeasureInfo.ellipsesInfo == null && armeasureInfo.cubesInfo == null){
                bCallTimer = true;
            }else {
                if (null != armeasureInfo.rectsInfo){
                    if (armeasureInfo.rectsInfo.length > RenderSurfaceView.iRectCount){
                        if (bCallTimer){
                            mARRulerFragmentCallback.RestartFinishTimer();
                            bCallTimer = false;
                        }
                    }else {
                        bCallTimer = true;
                    }
                }else if (null != armeasureInfo.ellipsesInfo){
                    if (armeasureInfo.ellipsesInfo.length > RenderSurfaceView.iEllipCount){
                        if (bCallTimer){
                            mARRulerFragmentCallback.RestartFinishTimer();
                            bCallTimer = false;
                        }
                    }else {
                        bCallTimer = true;
                    }
                }else if (armeasureInfo.cubesInfo.length > RenderSurfaceView.iCubeCount){
                    if (bCallTimer){
                        mARRulerFragmentCallback.RestartFinishTimer();
                        bCallTimer = false;
                    }
                }else {
                    bCallTimer = true;
                }
            }
            if (bCallVoice){
                bCallVoice = false;
                if (RenderSurfaceView.backEllip){
                    mARRulerFragmentCallback.RunVoiceAssistant(1,RenderSurfaceView.backEllipR,"","",RenderSurfaceView.backEllipS);
                }else if (RenderSurfaceView.backRect){
                    mARRulerFragmentCallback.RunVoiceAssistant(2,RenderSurfaceView.backRectX,RenderSurfaceView.backRectY,"",RenderSurfaceView.backRectS);
                }else if (RenderSurfaceView.backCube){
                    mARRulerFragmentCallback.RunVoiceAssistant(3,RenderSurfaceView.backCubeX,RenderSurfaceView.backCubeY,RenderSurfaceView.backCubeZ,RenderSurfaceView.backCubeS);
                }else {
                    bCallVoice = true;
                }
            }else {
                if (!(RenderSurfaceView.backEllip)&!(RenderSurfaceView.backRect)&!(RenderSurfaceView.backCube)){
                    bCallVoice = true;
                }
            }
        }
    }

    /**
     * Sends every currently tracking anchor to the engine each frame, with its hashCode as index,
     * its pose as tx, ty, tz, qx, qy, qz, qw and the same pose as a 4x4 matrix; anchors not
     * tracking are left out for this frame but stay in the list.
     */
    private void updateAnchorsListForSDK(){

        synchronized (anchorsLock){
            ArrayList<ArcSoftARAnchorInfo> anchorInfos = new ArrayList<>();
            int anchorCount = 0;
            for (int i = 0; i < anchors.size(); ++i) {
                if (anchors.get(i).anchor.getTrackingState() == TrackingState.TRACKING){
                    ++anchorCount;
                    ArcSoftARAnchorInfo anchorInfo = new ArcSoftARAnchorInfo();
                    anchorInfo.mIndex = anchors.get(i).anchor.hashCode();
                    anchorInfo.mPose = new float[]{anchors.get(i).anchor.getPose().tx(), anchors.get(i).anchor.getPose().ty(),anchors.get(i).anchor.getPose().tz(),
                        anchors.get(i).anchor.getPose().qx(), anchors.get(i).anchor.getPose().qy(), anchors.get(i).anchor.getPose().qz(), anchors.get(i).anchor.getPose().qw()};

                    anchors.get(i).anchor.getTrackingState();
                    Pose pose = anchors.get(i).anchor.getPose();
                    anchors.get(i).anchor.getCloudAnchorId();
                    anchors.get(i).anchor.getCloudAnchorState();

                    anchorInfo.mMatrix = new float[16];
                    pose.toMatrix(anchorInfo.mMatrix, 0);
                    anchorInfos.add(anchorInfo);
                }
            }
            ArcSoftARAnchorInfo[] ArcSoftArAnchorInfos = new ArcSoftARAnchorInfo[anchorCount];
            anchorInfos.toArray(ArcSoftArAnchorInfos);
            mARMeasureEngine.updateAnchors(ArcSoftArAnchorInfos, ArcSoftArAnchorInfos.length);
        }
    }

    // Event notify
    private void NotifyUpdateUi(ArcSoftARMeasureInfo measureInfo) {
        // Rebuilds mGUIStatus from the frame: tracking status copies arTrackingState, hit-test
        // status defaults to 1 (circle hidden) unless centre hit info supplies one, and
        // human-height status is 1 only while some result in human mode is still searching for a
        // head. Then it posts EVENT_UPDATE_STATUS for controlSurfaceView.
        if (null == measureInfo) {
            return;
        }

        boolean humanHeightInSearchHead = false;
        mGUIStatus.mHumanHeightStatus = 0;
        mGUIStatus.mHitTestStatus = 1;
        mGUIStatus.mTrackingStatus = measureInfo.arTrackingState;

        if (measureInfo.centerHitInfo != null) {

            // EVENT_UPDATE_DEPTH is posted on every frame that has centre hit info.
            Message msg = mGUIHandler.obtainMessage();
            msg.what = EVENT_UPDATE_DEPTH;
            mGUIHandler.sendMessage(msg);

            mGUIStatus.mHitTestStatus = measureInfo.centerHitInfo.centerHitTestState;
        }

        if (mIsHumanDetectMode && (measureInfo.humanHeightsInfo != null)) {
            for (ArcSoftARMeasureInfo.ArcSoftARHumanHeightInfo humHeightsInfo : measureInfo.humanHeightsInfo) {
                if (humHeightsInfo.inSearchHumanHead == true) {
                    humanHeightInSearchHead = true;
                    break;
                }
            }
        }
        // EVENT_HEIGHT_DETECTED is sent only on the transition from searching for a head to not searching,
        // not on every frame without a head.
        if (true == mbLastInSearchHumanHead && false == humanHeightInSearchHead) {   //人头从有效搜索到无效搜索状态改变时，给提示
            Message msg = mGUIHandler.obtainMessage();
            msg.what = EVENT_HEIGHT_DETECTED;
            mGUIHandler.sendMessage(msg);
        }
        mbLastInSearchHumanHead = humanHeightInSearchHead;
        if (humanHeightInSearchHead) {
            mGUIStatus.mHumanHeightStatus = 1;
        } else {
            mGUIStatus.mHumanHeightStatus = 0;
        }

        Message msg = mGUIHandler.obtainMessage();
        msg.what = EVENT_UPDATE_STATUS;
        msg.obj = mGUIStatus;
        mGUIHandler.sendMessage(msg);
    }

    /**
     * Each frame compares against mLastObjectsStatus for every kind and rewrites its flag; a frame
     * where every shape of a kind is pinned also clears that flag.
     */
    private void NotifyNewObjectDetected(ArcSoftARMeasureInfo measureInfo) {
        if (null == measureInfo) {
            return;
        }
        // calculate if has new object detected
        // new 3D box check
        boolean hasCube = false;
        if (measureInfo.cubesInfo != null) {
            for (int i = 0; i < measureInfo.cubesInfo.length; ++i) {
                if (!measureInfo.cubesInfo[i].pinned) {
                    hasCube = true;
                    break;
                }
            }
            // Each shape event (EVENT_NEW_OBJECT_BOX3D, EVENT_NEW_OBJECT_ELLIPSE,
            // EVENT_NEW_OBJECT_RECTANGLE) fires only when an unpinned shape of that kind first
            // appears. A null array resets the state, so it can fire again later.
            if (hasCube && !mLastObjectsStatus.findNotPined3DBOX) {
                Message msg = mGUIHandler.obtainMessage();
                msg.what = EVENT_NEW_OBJECT_BOX3D;
                mGUIHandler.sendMessage(msg);
            }
        }
        mLastObjectsStatus.findNotPined3DBOX = hasCube;

        // cur = has Ellipse
        boolean hasEll = false;
        if (measureInfo.ellipsesInfo != null) {
            for (int i = 0; i < measureInfo.ellipsesInfo.length; ++i) {
                if (!measureInfo.ellipsesInfo[i].pinned) {
                    hasEll = true;
                    break;
                }
            }
            if (hasEll && !mLastObjectsStatus.findNotPinedELLIPSE) {
                Message msg = mGUIHandler.obtainMessage();
                msg.what = EVENT_NEW_OBJECT_ELLIPSE;
                mGUIHandler.sendMessage(msg);
            }
        }
        mLastObjectsStatus.findNotPinedELLIPSE = hasEll;

        //recheck new rectangle check
        boolean hasRect = false;
        if (measureInfo.rectsInfo != null) {
            for (int i = 0; i < measureInfo.rectsInfo.length; ++i) {
                if (!measureInfo.rectsInfo[i].pinned) {
                    hasRect = true;
                    break;
                }
            }
            if (hasRect && !mLastObjectsStatus.findNotPinedRECTANGLE) {
                Message msg = mGUIHandler.obtainMessage();
                msg.what = EVENT_NEW_OBJECT_RECTANGLE;
                mGUIHandler.sendMessage(msg);
            }
        }
        mLastObjectsStatus.findNotPinedRECTANGLE = hasRect;
    }

    /**
     * Reads the last processed result under m_Lock; a null line array counts as no open line.
     */
    private boolean hasNotPinedLine() {
        boolean hasLine = false;
        synchronized (m_Lock) {
            if (null == mARMeasureInfo.linesInfo) {
                return hasLine;
            }
            // Any unpinned line makes addRulerPoint report EVENT_SECOND_LINE_POINT instead of EVENT_FIRST_LINE_POINT.
            for (int i = 0; i < mARMeasureInfo.linesInfo.length; ++i) {
                if (!mARMeasureInfo.linesInfo[i].pinned) {
                    hasLine = true;
                }
            }
        }
        return hasLine;
    }

    /**
     * Pairs an ARCore anchor with its display colour as four RGBA floats from 0 to 255;
     * addRulerPoint finds an instance again by object identity.
     */
    public static class ColoredAnchor {
        public final Anchor anchor;
        public final float[] color;

        public ColoredAnchor(Anchor anchor, float[] color4f) {
            this.anchor = anchor;
            this.color = color4f;
        }
    }
}
