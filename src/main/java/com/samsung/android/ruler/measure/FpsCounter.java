/*
 * Measures an event rate: each update counts one event. Once more than the update interval has
 * passed since the window began, the count divided by the elapsed seconds becomes the stored rate,
 * the window restarts and the rate may be logged. Example: 25 updates over 2500 ms give 10.0. get
 * returns 0 until a first window closes.
 */
package com.samsung.android.ruler.measure;

import android.util.Log;

public final class FpsCounter {
    /**
     * Uses defaults of a 2000 ms interval with logging on.
     */
    public FpsCounter(String logTag, String tag) {
        init(logTag, tag, 2000, true);
    }

    public FpsCounter(String logTag, String tag, long fpsUpdateInterval, boolean nLogOnUpdate) {
        init(logTag, tag, fpsUpdateInterval, nLogOnUpdate);
    }

    public boolean update() {
        final long currentTime = System.currentTimeMillis();

        ++mCounter;
        long interval_ms = currentTime - mIntervalStart;
        // The comparison is strict, so a window of exactly the interval keeps counting.
        final boolean isUpdated = interval_ms > mFpsUpdateInterval;

        if (isUpdated) {
            mFps = mCounter / (0.001f * interval_ms);
            mCounter = 0;
            mIntervalStart = System.currentTimeMillis();

            if (mnLogOnUpdate)
                Log.v(mLogTag, String.format("FPS [%s]: %.1f", mTag, mFps));
        }
        return isUpdated;
    }

    public float get() { return mFps; }

    public void reset() {
        mIntervalStart = System.currentTimeMillis();
        mFps = 0;
        mCounter = 0;
    }

    private void init(String logTag, String tag, long fpsUpdateInterval, boolean nLogOnUpdate) {
        mLogTag = logTag;
        mTag = tag;
        mFpsUpdateInterval = fpsUpdateInterval;
        mnLogOnUpdate = nLogOnUpdate;

        reset();
    }

    private String mLogTag;
    private String mTag;
    private int mCounter;
    private long mIntervalStart;
    private float mFps;
    private long mFpsUpdateInterval;
    private boolean mnLogOnUpdate;
}
