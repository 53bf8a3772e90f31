/*
 * Tracks the device's rotation as 0, 90, 180 or 270 degrees in one shared instance and passes each
 * new value to registered callbacks. When the sensor-hub feature is present and its context
 * service reports type 6 available, the manager registers itself with SemContextManager and maps
 * each reported angle code. Otherwise it falls back to Android's OrientationEventListener and
 * snaps raw degrees to a right angle. Both paths end in notifyOrientationChanged, which stores the
 * value in mLastOrientation and calls every listener under mListLock. enable relies on initialize
 * having chosen and prepared a path, and disable resets the stored value to -1 so the next reading
 * after enable is always reported.
 */
package com.samsung.android.ruler.util.sensor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.OrientationEventListener;

import com.samsung.android.hardware.context.SemContextEvent;
import com.samsung.android.hardware.context.SemContextListener;
import com.samsung.android.hardware.context.SemContextManager;

import java.util.ArrayList;

public class CameraOrientationEventManager implements SemContextListener {
    public interface CameraOrientationEventListener {
        int ORIENTATION_UNKNOWN = -1;
        int ORIENTATION_0 = 0;
        int ORIENTATION_90 = 1;
        int ORIENTATION_180 = 2;
        int ORIENTATION_270 = 3;

        /**
         * Both paths deliver 0, 90, 180 or 270 here. On registration a listener is instead given
         * whatever mLastOrientation holds at that moment, which is -1 after disable.
         */
        void onCameraOrientationChanged(int orientation);
    }

    private static final String TAG = "CameraOrientationEvtMgr";

    private static final String SENSORHUB_SERVICE_NAME = "scontext";
    private static final int ORIENTATION_CHANGE_MARGIN_IN_DEGREE = 10;

    /**
     * Created lazily under mInstanceLock by getInstance. clear drops it, so the next getInstance
     * call builds a new manager with an empty listener list.
     */
    private static CameraOrientationEventManager mInstance;
    private static final Object mInstanceLock = new Object();

    private Context mApplicationContext;
    private final Object mListLock = new Object();
    private ArrayList<CameraOrientationEventListener> mListenerList;

    private OrientationEventListener mOrientationListener;
    private SemContextManager mSemContextManager;
    private SemContextListener mSemContextListener;

    private boolean mIsSemContextListenerAvailable = false;
    /**
     * Starts at 0 and is set to -1 by disable. Only notifyOrientationChanged and the fallback
     * listener write other values.
     */
    private int mLastOrientation = 0;

    private CameraOrientationEventManager(Context appContext) {
        mApplicationContext = appContext.getApplicationContext();
        mListenerList = new ArrayList<CameraOrientationEventListener>();
    }

    public static void clear() {
        mInstance = null;
    }

    public static CameraOrientationEventManager getInstance(Context context) {
        synchronized (mInstanceLock) {
            if(mInstance == null) {
                // Only the application context is kept, so the singleton does not hold on to an
                // Activity passed in by a caller.
                mInstance = new CameraOrientationEventManager(context.getApplicationContext());
            }
            return mInstance;
        }
    }

    public void disable() {
        Log.d(TAG, "orientation listener disabled");
        if (mIsSemContextListenerAvailable) {
            if (mSemContextManager != null) {
                // 6: auto-rotation context type
                mSemContextManager.unregisterListener(mSemContextListener, 6);
            }
        } else {
            if (mOrientationListener != null) {
                mOrientationListener.disable();
            }
        }
        // With -1 stored, the fallback listener's comparison differs on its first reading after
        // the next enable, so that value is always passed on.
        mLastOrientation = -1;
    }

    public void enable() {
        Log.d(TAG, "orientation listener enabled");
        // initialize chooses the path and fetches or creates its source object. The branch below
        // depends on mSemContextManager or mOrientationListener having been set by that call.
        initialize();
        if (mIsSemContextListenerAvailable) {
            mSemContextManager.registerListener(mSemContextListener, 6);
        } else {
            mOrientationListener.enable();
        }
    }

    public int getLastOrientation() {
        return mLastOrientation;
    }

    public boolean isSemContextOrientationEventListenerAvailable() {
        return mIsSemContextListenerAvailable;
    }

    @Override
    public void onSemContextChanged(SemContextEvent event) {
        // Events of other context types are ignored. Unlike the fallback path, every type-6 event
        // is forwarded, even when the angle has not changed.
        if (event.semContext.getType() == 6) {
            notifyOrientationChanged(convertSemContextOrientationToDegree(event.getAutoRotationContext().getAngle()));
        }
    }

    public void registerListener(CameraOrientationEventListener listener) {
        initialize();
        // The new listener is called with the current value at once, before it joins the list, so
        // it does not wait for the next change. This call bypasses notifyOrientationChanged, so a
        // stored -1 is delivered as is.
        listener.onCameraOrientationChanged(mLastOrientation);

        synchronized (mListLock) {
            mListenerList.add(listener);
        }
    }

    public void unregisterListener(CameraOrientationEventListener listener) {
        synchronized (mListLock) {
            mListenerList.remove(listener);
        }
    }

    @SuppressLint("WrongConstant")
    private void initialize() {
        // The feature is rechecked on each call. mIsSemContextListenerAvailable is only reassigned
        // when the feature exists and the service object was obtained; otherwise it keeps its
        // earlier value, which is false by default.
        if (mApplicationContext.getPackageManager().hasSystemFeature("com.sec.feature.sensorhub")) {
            if (mSemContextManager == null) {
                mSemContextManager = (SemContextManager)mApplicationContext.getSystemService(SENSORHUB_SERVICE_NAME);
            }

            if (mSemContextManager != null) {
                mIsSemContextListenerAvailable = mSemContextManager.isAvailableService(6);
            }
        }

        if (mIsSemContextListenerAvailable) {
            Log.i(TAG, "using SemContextListener");
            // The manager itself is the SemContext listener, so the registrations in enable and
            // disable route events to onSemContextChanged.
            setSemContextListener(this);
        } else {
            Log.i(TAG, "using OrientationEventListener of android");
            if (mOrientationListener == null) {
                // Created once and reused. It reports 0 to 359 degrees, which are snapped to a
                // right angle and passed on only when they differ from the last value.
                mOrientationListener = new OrientationEventListener(mApplicationContext) {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        if (orientation == ORIENTATION_UNKNOWN) {
                            Log.v(TAG, "android onOrientationChanged - " + "ORIENTATION_UNKNOWN");
                            return;
                        }
                        int roundedOrientation = roundOrientation(orientation);
                        if (mLastOrientation != roundedOrientation) {
                            mLastOrientation = roundedOrientation;
                            notifyOrientationChanged(mLastOrientation);
                        }
                    }
                };
            }
        }
    }

    /**
     * -1 is dropped without touching the stored value. Listeners are called on a copy of the list
     * taken while mListLock is held, so a callback may register or unregister from inside the loop.
     */
    private void notifyOrientationChanged(int orientation) {
        if (orientation == CameraOrientationEventListener.ORIENTATION_UNKNOWN) {
            Log.d(TAG, "notifyOrientationChanged - ORIENTATION_UNKNOWN");
            return; // if it's unknown, do not notify to the ui
        } else {
            mLastOrientation = orientation;
        }
        synchronized (mListLock) {
            for (CameraOrientationEventListener listener : new ArrayList<CameraOrientationEventListener>(mListenerList)) {
                listener.onCameraOrientationChanged(mLastOrientation);
            }
        }
    }

    private void setSemContextListener(SemContextListener listener) {
        Log.d(TAG, "setSemContextListener");
        mSemContextListener = listener;
    }

    private int convertSemContextOrientationToDegree(int semContextOrientation) {
        int result = CameraOrientationEventListener.ORIENTATION_UNKNOWN;
        // Angle codes map as 1 to 270, 2 to 180 and 3 to 90. -1 stays -1, so
        // notifyOrientationChanged drops it. 0 and any other code become 0.
        switch (semContextOrientation) {
            case -1:
                result = CameraOrientationEventListener.ORIENTATION_UNKNOWN;
                break;
            case 1:
                result = 270;
                break;
            case 2:
                result = 180;
                break;
            case 3:
                result = 90;
                break;
            case 0:
            default:
                result = 0;
                break;
        }
        return result;
    }

    private int roundOrientation(int orientation) {
        int degreePortrait = 0;
        int degreeLandscape = 90;
        int degreePortraitReverse = 180;
        int degreeLandscapeReverse = 270;
        int roundedOrientation = degreePortrait;

        // With the 10-degree margin, the outer test accepts 55 to 304 and the first matching band
        // wins: 55 to 144 gives 90, 145 to 234 gives 180, and 235 to 304 gives 270, while 0 to 54
        // and 305 to 359 keep 0. For example, 50 gives 0, 140 gives 90, 150 gives 180, 300 gives
        // 270 and 310 gives 0.
        if ((315 - ORIENTATION_CHANGE_MARGIN_IN_DEGREE) > orientation
                && orientation >= (45 + ORIENTATION_CHANGE_MARGIN_IN_DEGREE)) {
            if ((45 - ORIENTATION_CHANGE_MARGIN_IN_DEGREE <= orientation && orientation < 135
                    + ORIENTATION_CHANGE_MARGIN_IN_DEGREE)) {
                roundedOrientation = degreeLandscape;
            } else if ((135 - ORIENTATION_CHANGE_MARGIN_IN_DEGREE <= orientation && orientation < 225
                    + ORIENTATION_CHANGE_MARGIN_IN_DEGREE)) {
                roundedOrientation = degreePortraitReverse;
            } else if ((225 - ORIENTATION_CHANGE_MARGIN_IN_DEGREE <= orientation && orientation < 315
                    + ORIENTATION_CHANGE_MARGIN_IN_DEGREE)) {
                roundedOrientation = degreeLandscapeReverse;
            }
        }

        return roundedOrientation;
    }
}
