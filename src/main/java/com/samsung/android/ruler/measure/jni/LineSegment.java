/*
 * A line measurement defined by its points, with dimension and center passed in. It draws nothing
 * and relies on the base class to move its points and center on pose updates.
 */
package com.samsung.android.ruler.measure.jni;

import com.samsung.android.ruler.measure.MeasurementView;
import com.samsung.android.ruler.measure.MyVec3;

import java.util.ArrayList;

public class LineSegment extends MeasurableObject {

    public LineSegment() {
    }

    public LineSegment(long timestamp, ArrayList<MyVec3> points, MyVec3 dimension, MyVec3 center, boolean isMeasured) {
        super();
        this.mTimeStamp = timestamp;
        // Accepts two or more points and stores the list reference; null or fewer than two throws
        // IllegalArgumentException.
        if (points != null && points.size() >= 2) {
            this.mPoints = points;
        } else {
            throw new IllegalArgumentException("expected to have 2 points in the line segment");
        }
        this.mDimension = dimension;
        this.mCenter = center;
        this.mIsMeasured = isMeasured;
    }

    @Override
    public void draw(MeasurementView view) {

    }
}
