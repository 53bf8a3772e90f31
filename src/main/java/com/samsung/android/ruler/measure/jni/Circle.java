/*
 * Models a round measurement on a plane: dimension holds half of the given dimension along two
 * axes, and a plane normal is kept alongside the inherited points and center. Radius and area are
 * computed from those two axes, similarity also compares the plane normals, and updatePose moves
 * the normal with the same pose update the base class then applies to points and center.
 */
package com.samsung.android.ruler.measure.jni;

import android.util.Log;

import com.samsung.android.ruler.measure.MeasurementView;
import com.samsung.android.ruler.measure.MyVec3;
import com.samsung.android.ruler.measure.Vec3;

import java.util.ArrayList;

public class Circle extends MeasurableObject {

    private static final String TAG = Circle.class.getSimpleName();

    private MyVec3 mPlaneNormal;

    public Circle() {
    }

    public Circle(long timestamp, ArrayList<MyVec3> points, MyVec3 dimension, MyVec3 center, boolean isMeasured, MyVec3 planeNormal) {
        this.mTimeStamp = timestamp;
        this.mPoints = points;
        // The stored dimension is half the given one: (60, 40, 0) is kept as (30, 20, 0), and
        // getRadius then gives sqrt(30*20) ≈ 24.5. A null dimension fails here.
        this.mDimension = dimension.mul(0.5f);
        this.mCenter = center;
        this.mIsMeasured = isMeasured;
        mPlaneNormal = planeNormal;
    }

    public void setPlaneNormal(MyVec3 normal) {
        mPlaneNormal = normal;
    }

    public MyVec3 getPlaneNormal() {
        return mPlaneNormal;
    }

    public void setRadius(float radius) {
        // Sets both axes to the radius, so getRadius returns exactly that value.
        mDimension = new MyVec3(radius, radius, 0f);
    }

    public float getRadius() {
        // The geometric mean of the two axes: axes of 30 and 120 report sqrt(3600) = 60. A null
        // dimension gives 0.
        return mDimension != null ? (float) Math.sqrt(mDimension.getX() * mDimension.getY()) : 0f;
    }

    /**
     * Get area for round pattern defined by two axes, each rounded to a multiple of 10
     *
     * @return Area value
     */
    public float getArea() {
        float area = 0f;

        if (mDimension != null) {
            // Adding 5 and truncating rounds to the nearest ten: 23 becomes (int)2.8 * 10 = 20 and
            // 25 becomes (int)3.0 * 10 = 30, giving an area of pi * 20 * 30 ≈ 1885.
            float x = (int) ((mDimension.getX() + 5f) * 0.1f) * 10f;
            float y = (int) ((mDimension.getY() + 5f) * 0.1f) * 10f;
            area = (float) Math.PI * x * y;
        }

        return area;
    }

    @Override
    public void draw(MeasurementView view) {
        // currently nothing to draw
    }

    @Override
    public boolean isSimilar(MeasurableObject other) {
        boolean result = false;
        if (super.isSimilar(other)) {
            // The cast cannot fail because the base check already required the same class.
            final Circle circle = (Circle) other;
            // The normals' difference may be at most 0.1 long; two null normals count as similar,
            // a single null does not.
            result = isSimilar(getPlaneNormal(), circle.getPlaneNormal(), 0.1);
        }
        return result;
    }

    @Override
    public void updatePose(PoseUpdater poseUpdater) {
        if (getPlaneNormal() != null && getCenter() != null) {
            final float length = getPlaneNormal().norm();
            if (length <= 0f) {
                Log.w(TAG, "Unexpected plane normal length");
            } else {
                // Convert plane normal to a point at distance 1000 from the circle center
                final Vec3 planeNormalVec = MyVec3.mul(getPlaneNormal(), 1000f / length);
                // A normal is a direction, so it is moved by updating two points, the center and
                // the center plus 1000 times the unit normal, and taking their difference.
                final Vec3 planeNormalPoint = MyVec3.add(getCenter(), planeNormalVec);

                // Compute updated relative plane normal
                final Vec3 planeNormalPointUpdated = poseUpdater.update(planeNormalPoint);
                final Vec3 centerUpdated = poseUpdater.update(getCenter());

                final MyVec3 planeNormalVecUpdated = MyVec3.substract(planeNormalPointUpdated, centerUpdated);
                final float lengthUpdated = planeNormalVecUpdated.norm();
                if (lengthUpdated <= 0f) {
                    Log.w(TAG, "wrong plane normal computation");
                }
                // Rescaling restores the original length: a normal of length 2 gives a point 1000
                // away, and the updated difference of about 1000 is multiplied by 2/1000.
                final MyVec3 normalUpdated = planeNormalVecUpdated.mul(length / lengthUpdated);
                setPlaneNormal(normalUpdated);
            }
        }
        // Runs last so the code above works with the old center; the base call then replaces the
        // points and center.
        super.updatePose(poseUpdater);
    }
}
