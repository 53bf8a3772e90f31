/*
 * Holds one measured distance, already converted into the display unit, together with two flags
 * the caller passes in.
 */
package com.samsung.android.ruler.main.armeasure;

public class MeasureResults {
    private float mDist = 0.0f;
    private boolean mHasMotionTracking = false;
    private boolean mIsSearchHuman = false;

    public MeasureResults() {
    }

    /**
     * The factors assume dist is in meters: 100 gives centimeters and 39.37008 gives inches. For
     * example, 0.5 becomes 50.0 when isMetric is true and about 19.685 otherwise.
     */
    public MeasureResults(float dist, boolean hasMotionTracking, boolean isMetric, boolean isSearchHuman) {
        if (isMetric) {
            mDist = dist * 100.0f;
        } else {
            mDist = dist * 39.37008f;
        }
        mHasMotionTracking = hasMotionTracking;
        mIsSearchHuman = isSearchHuman;
    }

    public float getDistance() {
        return mDist;
    }

    public boolean hasMotionTracking() {
        return mHasMotionTracking;
    }

    public boolean getIsSearchHuman() {
        return mIsSearchHuman;
    }
}
