package com.samsung.android.ruler.struct;

import android.content.Context;

import com.samsung.android.ruler.main.armeasure.MeasureResults;

/**
 * Process-wide holder of the latest measuring state. The measuring host writes it on each engine
 * update, and the measure overlay reads it.
 */
public class rulerInfo {
    private static rulerInfo mInstance = null;
    private MeasureResults mResults = new MeasureResults();

    private rulerInfo() {
    }

    /**
     * The context is not kept; every caller shares one instance.
     */
    public synchronized static rulerInfo createInstance(Context context) {
        if (mInstance == null) {
            mInstance = new rulerInfo();
        }
        return mInstance;
    }

    public void setMeasureResults(MeasureResults results) {
        mResults = results;
    }

    /**
     * Already in the unit the results were made for: cm when metric, inch otherwise.
     */
    public float getMeasureDistance() {
        return mResults.getDistance();
    }

    /**
     * Scanning lasts as long as the engine has no motion tracking.
     */
    public boolean getScanningState() {
        return !mResults.hasMotionTracking();
    }

    public boolean getIsSearchHuman() {
        return mResults.getIsSearchHuman();
    }
}
