/*
 * Models a measured four-cornered shape in 3D by adding a plane normal to the corners, center and
 * dimension kept by the base class. Area comes from the corners, with side lengths rounded to
 * multiples of ten. Width and height are the unrounded first and second sides. Similarity checks
 * the plane normal after the base check, and a pose update moves the normal before the base class
 * runs.
 */
package com.samsung.android.ruler.measure.jni;

import com.samsung.android.ruler.measure.MeasurementView;
import com.samsung.android.ruler.measure.MyVec3;
import com.samsung.android.ruler.measure.Vec3;

import java.util.ArrayList;

public class Rectangle extends MeasurableObject {

    private static final float RIGHT_ANGLE = 1.5707964F;
    /**
     * About five degrees in radians, the largest miss from a right angle that a checked corner may
     * have.
     */
    private static final float RIGHT_ANGLE_THRESHOLD = 0.08726647F;
    private MyVec3 mPlaneNormal;

    public Rectangle() {

    }

    public Rectangle(long ts, ArrayList<MyVec3> pt, MyVec3 dim, MyVec3 cen, boolean measured, MyVec3 planeNormal) {

        mTimeStamp = ts;
        mPoints = pt;
        // Exactly four corners are needed because getArea, getWidth and getHeight index points 0
        // to 3.
        if (pt == null || pt.size() != 4) {
            throw new IllegalArgumentException("Expected a list of 4 points");
        }
        mDimension = dim;
        mCenter = cen;
        mIsMeasured = measured;
        mPlaneNormal = planeNormal;
    }

    public void setPlaneNormal(MyVec3 normal) {
        mPlaneNormal = normal;
    }

    public MyVec3 getPlaneNormal() {
        return mPlaneNormal;
    }

    @Override
    public void draw(MeasurementView view) {
    }

    public float getArea() {

        ArrayList<MyVec3> pts = getPoints();
        MyVec3[] line = {
                MyVec3.substract(pts.get(1), pts.get(0)),
                MyVec3.substract(pts.get(2), pts.get(1)),
                MyVec3.substract(pts.get(3), pts.get(2)),
                MyVec3.substract(pts.get(0), pts.get(3))
        };
        // Slot 4 holds the diagonal from corner 1 to corner 3, which is filled only on the
        // non-rectangle path.
        float[] length = new float[5];
        length[0] = line[0].norm();
        length[1] = line[1].norm();
        length[2] = line[2].norm();
        length[3] = line[3].norm();

        float area = 0;
        // These are the angles between consecutive edge vectors at corners 1, 2 and 3. A
        // zero-length edge gives 0/0, so the angle is NaN, every comparison below is false, and
        // the Heron path runs.
        float[] angle = new float[]{
                (float)Math.acos(MyVec3.dot(line[0], line[1]) / (length[0] * length[1])),
                (float)Math.acos(MyVec3.dot(line[1], line[2]) / (length[1] * length[2])),
                (float)Math.acos(MyVec3.dot(line[2], line[3]) / (length[2] * length[3]))
        };
        // Side 0 times side 1, each rounded to the nearest ten with halves going up: 123 becomes
        // (int)12.8 * 10 = 120, and 127 becomes 130.
        if (Math.abs(angle[0] - RIGHT_ANGLE) < RIGHT_ANGLE_THRESHOLD &&
                Math.abs(angle[1] - RIGHT_ANGLE) < RIGHT_ANGLE_THRESHOLD &&
                Math.abs(angle[2] - RIGHT_ANGLE) < RIGHT_ANGLE_THRESHOLD) {
            // it's a rectangle!
            length[0] = (int)((length[0] + 5) * 0.1f) * 10f;
            length[1] = (int)((length[1] + 5) * 0.1f) * 10f;
            area = length[0] * length[1];
        } else {
            // The diagonal splits the shape into triangle 0-1-3 (sides 0, 3 and the diagonal) and
            // triangle 1-2-3 (sides 1, 2 and the diagonal).
            length[4] = MyVec3.substract(pts.get(1), pts.get(3)).norm();
            for (int i = 0; i < 5; i++) {
                length[i] = (int)((length[i] + 5) * 0.1f) * 10f;
            }
            // Heron's formula is sqrt(s(s-a)(s-b)(s-c)); sides 30, 40 and 50 give s = 60 and an
            // area of 600.
            float s1 = 0.5f * (length[0] + length[3] + length[4]);
            float s2 = 0.5f * (length[1] + length[2] + length[4]);
            area = (float)(Math.sqrt(s1*(s1 - length[0])*(s1 - length[3]) *(s1 - length[4])) +
                    Math.sqrt(s2*(s2 - length[1])*(s2 - length[2]) *(s2 - length[4])));
        }
        return area;

    }

    /**
     * Unrounded distance from corner 0 to corner 1.
     */
    public float getWidth() {

        ArrayList<MyVec3> pts = getPoints();
        MyVec3 a2b = MyVec3.substract(pts.get(0), pts.get(1));
        return a2b.norm();
    }

    /**
     * Unrounded distance from corner 1 to corner 2.
     */
    public float getHeight() {

        ArrayList<MyVec3> pts = getPoints();
        MyVec3 a2b = MyVec3.substract(pts.get(1), pts.get(2));
        return a2b.norm();
    }

    @Override
    public boolean isSimilar(MeasurableObject other) {

        // The plane normals are compared only if the base check passes, with tolerance 0.1, and
        // the cast expects other to be a Rectangle.
        boolean ret = super.isSimilar(other);
        if (ret) {
            Rectangle rec = (Rectangle)other;
            if (!isSimilar(getPlaneNormal(), rec.getPlaneNormal(), 0.1)) {
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public void updatePose(PoseUpdater poseUpdater) {
        // The plane normal is transformed as a point offset from the center.
        if ((null != getPlaneNormal()) && (null != getCenter())) {
            // Subtracting the moved center from the moved tip cancels any translation, so only the
            // direction changes.
            com.samsung.android.ruler.measure.Vec3 n1 = com.samsung.android.ruler.measure.MyVec3.add(getCenter(), getPlaneNormal());
            com.samsung.android.ruler.measure.Vec3 n2 = poseUpdater.update(n1);
            com.samsung.android.ruler.measure.Vec3 c2 = poseUpdater.update(getCenter());
            MyVec3 newPlaneNormal = com.samsung.android.ruler.measure.MyVec3.substract(n2, c2);
            setPlaneNormal(newPlaneNormal);
        }
        super.updatePose(poseUpdater);
    }
}
