/*
 * A single distance kept in the z component of dimension, with the empty point list and zero
 * center from the base constructor. Drawing shows the distance in the view's viewfinder only while
 * the measured flag is set.
 */
package com.samsung.android.ruler.measure.jni;

import com.samsung.android.ruler.measure.MeasurementView;
import com.samsung.android.ruler.measure.MyVec3;

public class Distance extends MeasurableObject {

    public Distance() {
    }

    /**
     * Always marks itself measured, so draw shows the distance right away.
     */
    public Distance(long timestamp, float distance) {
        this.mTimeStamp = timestamp;
        this.setDistance(distance);
        this.mIsMeasured = true;
    }

    public void setDistance(float distance) {
        // Replacing the whole vector clears any x and y values set earlier through setDimension.
        mDimension = new MyVec3(0f, 0f, distance);
    }

    public float getDistance() {
        return mDimension != null ? mDimension.getZ() : 0f;
    }

    @Override
    public void draw(MeasurementView view) {
        if (getMeasuredFlag()) {
            view.setViewfinderActive(true);
            view.setViewfinderDistance(getDistance());
        } else {
            view.setViewfinderActive(false);
        }
    }

    @Override
    public void updatePose(PoseUpdater poseUpdater) {
    }
}
