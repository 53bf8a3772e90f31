/*
 * A mutable Results implementation: setters store a distance and a motion-tracking flag, and
 * getCursor reports the distance as a point on the z axis.
 */
package com.samsung.android.ruler.measure.jni;

import android.util.Log;

import com.samsung.android.ruler.measure.MyVec3;
import com.samsung.android.ruler.measure.Vec3;

public class ModifiableResults implements Results {

    private static final String TAG = ModifiableResults.class.getSimpleName();

    @Override
    public Vec3 getCursor() {
        // Builds a new vector on each call, so a returned cursor keeps the distance that was
        // current when it was made.
        return new MyVec3(0f, 0f, mDistance);
    }

    private float mDistance = 0f;
    private boolean mHasMotionTracking = false;

    public void setDistance(float distance) {
        // Logs every value at debug level.
        Log.d(TAG, "setDistance : " + distance);
        this.mDistance = distance;
    }

    public void setHasMotionTracking(boolean hasMotionTracking) {
        this.mHasMotionTracking = hasMotionTracking;
    }

    @Override
    public boolean hasMotionTracking() {
        return mHasMotionTracking;
    }
}
