// Stand-in for ARCore's com.google.ar.core.Plane: the stand-in world's floor, a square at y = 0 facing up.
package com.google.ar.core;

import java.nio.FloatBuffer;

public class Plane implements Trackable {
    /** Half the side of the floor square, in metres. */
    static final float HALF_EXTENT = 5f;

    private final Pose centerPose;

    Plane(Pose centerPose) {
        this.centerPose = centerPose;
    }

    public Pose getCenterPose() {
        return centerPose;
    }

    /** The boundary as (x, z) pairs in the plane's own frame. */
    public FloatBuffer getPolygon() {
        return FloatBuffer.wrap(new float[]{-HALF_EXTENT, -HALF_EXTENT, HALF_EXTENT, -HALF_EXTENT,
                HALF_EXTENT, HALF_EXTENT, -HALF_EXTENT, HALF_EXTENT});
    }

    public boolean isPoseInPolygon(Pose pose) {
        return Math.abs(pose.tx() - centerPose.tx()) <= HALF_EXTENT
                && Math.abs(pose.tz() - centerPose.tz()) <= HALF_EXTENT;
    }

    @Override
    public TrackingState getTrackingState() {
        return TrackingState.TRACKING;
    }
}
