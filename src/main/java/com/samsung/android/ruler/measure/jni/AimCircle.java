/*
 * A Circle that keeps the constructor arguments, including the halving of dimension done by
 * Circle, but overrides draw and updatePose with empty bodies, so nothing is drawn and pose
 * updates leave its points, center and normal unchanged.
 */
package com.samsung.android.ruler.measure.jni;

import com.samsung.android.ruler.measure.MeasurementView;
import com.samsung.android.ruler.measure.MyVec3;

import java.util.ArrayList;

public class AimCircle extends Circle {

    public AimCircle(long timestamp, ArrayList<MyVec3> points, MyVec3 dimension, MyVec3 center, boolean isMeasured,
                     MyVec3 planeNormal) {
        super(timestamp, points, dimension, center, isMeasured, planeNormal);
    }

    @Override
    public void draw(MeasurementView view) { }

    @Override
    public void updatePose(PoseUpdater poseUpdater) { }
}
