package com.samsung.android.ruler.measure.jni;

import com.samsung.android.ruler.measure.MeasurementView;
import com.samsung.android.ruler.measure.MyVec3;
import com.samsung.android.ruler.measure.Vec3;

import java.util.ArrayList;

/**
 * Top level class for all measurement objects.
 */
public abstract class MeasurableObject {
    /**
     * Geometry fields are protected so subclasses assign them directly in their constructors.
     */
    protected static final String TAG = MeasurableObject.class.getSimpleName();
    protected long mTimeStamp;
    protected ArrayList<MyVec3> mPoints;
    protected MyVec3 mDimension;
    protected MyVec3 mCenter;
    protected boolean mIsMeasured;
    protected boolean mIsAnchored;

    /**
     * Maps a point from an old pose to a new one.
     */
    public interface PoseUpdater {
        Vec3 update(Vec3 p);
    }

    /**
     * Timestamp -1 with an empty point list and zero vectors.
     */
    public MeasurableObject() {
        mTimeStamp = -1;
        mPoints = new ArrayList<>();
        mDimension = new MyVec3(0f, 0f, 0f);
        mCenter = new MyVec3(0f, 0f, 0f);
        mIsMeasured = false;
        mIsAnchored = false;
    }

    public void setTimeStamp(long timestamp) {
        this.mTimeStamp = timestamp;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    /**
     * Stores the list itself, so updatePose later changes the caller's list in place.
     */
    public void setPoints(ArrayList<MyVec3> points) {
        this.mPoints = points;
    }

    public ArrayList<MyVec3> getPoints() {
        return mPoints;
    }

    public void setDimension(MyVec3 dimension) {
        this.mDimension = dimension;
    }

    public MyVec3 getDimension() {
        return mDimension;
    }

    public void setCenter(MyVec3 center) {
        this.mCenter = center;
    }

    public MyVec3 getCenter() {
        return mCenter;
    }

    public void setMeasuredFlag(boolean isMeasured) {
        this.mIsMeasured = isMeasured;
    }

    public boolean getMeasuredFlag() {
        return this.mIsMeasured;
    }

    public abstract void draw(MeasurementView view);

    @Override
    public String toString() {
        final StringBuilder bld = new StringBuilder();

        bld.append(String.format("\tts: %d\n", this.mTimeStamp));
        for (MyVec3 p : mPoints) {
            bld.append(String.format("\tpoint: %s\n", p.toString()));
        }
        bld.append(String.format("\tdimentions: %s\n", this.mDimension.toString()))
                .append(String.format("\tcenter: %s\n", this.mCenter.toString()))
                .append(String.format("\tobject type: %s\n", this.getClass().getSimpleName()))
                .append(String.format("\tis measured: %b\n", this.mIsMeasured));
        return bld.toString();
    }

    public boolean isAnchored() {
        return this.mIsAnchored;
    }

    public void setAnchored(boolean isAnchored) {
        this.mIsAnchored = isAnchored;
    }

    protected boolean bothXorNull(final Object a, final Object b) {
        return (a == null) != (b == null);
    }

    protected boolean bothNotNull(final Object a, final Object b) {
        return ((a != null) && (b != null));
    }

    /**
     * Same as isSimilar then with defined the max norm distance
     */
    protected boolean isSimilar(Vec3 a, Vec3 b, double max_norm_dist) {
        boolean result = !bothXorNull(a, b);
        if (result && bothNotNull(a, b)) {
            result = !(MyVec3.norm(MyVec3.substract(a, b)) > max_norm_dist);
        }
        return result;
    }

    /**
     * By default we check that all points of the the two objects are less than threshold distance away from each other. (50mm), and this is called by other
     * isSimilar methods.
     */
    private static final double MAX_SIMILARITY_DIST_MM = 50.0;

    protected boolean isSimilar(Vec3 a, Vec3 b) {
        return isSimilar(a, b, MAX_SIMILARITY_DIST_MM);
    }

    /**
     * Compares whether two objects (including object specific parts: points, center and dimensions) are similar, i.e. within 50mm distance.
     * Timestamps are not compared.
     *
     * @param other object to compare with
     * @return false if objects geometry are different. true if the geometry is comparable or the objects are identical
     */
    public boolean isSimilar(MeasurableObject other) {
        // Points are compared pairwise by index, so the same points in another order are not
        // similar. A null other throws NullPointerException.
        boolean result = true;

        if (!this.getClass().equals(other.getClass())) {
            result = false;
        } else if (bothXorNull(this.getPoints(), other.getPoints())) {
            result = false;
        } else if (!bothNotNull(this.getPoints(), other.getPoints())) {
            // both point lists are null: nothing to compare
        } else if (this.getPoints().size() != other.getPoints().size()) {
            result = false;
        } else if (this.getPoints().size() > 0) {
            for (int i = 0; i < this.getPoints().size(); i++) {
                final Vec3 a = this.getPoints().get(i);
                final Vec3 b = other.getPoints().get(i);
                if (!isSimilar(a, b)) {
                    result = false;
                    break;
                }
            }
        }

        if (!result) return false;
        // Center and dimension are both held to the 50 limit too.
        if (!isSimilar(this.getCenter(), other.getCenter())) result = false;
        if (!isSimilar(this.getDimension(), other.getDimension())) result = false;
        return result;
    }

    /**
     * Each point is replaced with a new MyVec3 rather than changed through the existing reference.
     */
    public void updatePose(PoseUpdater poseUpdater) {
        if (getPoints() != null) {
            for (int i = 0; i < getPoints().size(); ++i) {
                final Vec3 point = getPoints().get(i);
                final Vec3 pointUpdated = poseUpdater.update(point);
                getPoints().set(i, new MyVec3(pointUpdated));
            }
        }
        if (getCenter() != null) {
            final Vec3 centerUpdated = poseUpdater.update(getCenter());
            setCenter(new MyVec3(centerUpdated));
        }
    }
}
