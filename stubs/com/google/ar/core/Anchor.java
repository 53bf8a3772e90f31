// Stand-in for ARCore's com.google.ar.core.Anchor: keeps the pose it was made at until detached.
package com.google.ar.core;

public class Anchor {
    public enum CloudAnchorState {
        NONE
    }

    private final Pose pose;
    /**
     * Stays TRACKING until detach; ARCore anchors can also become PAUSED.
     */
    private TrackingState trackingState = TrackingState.TRACKING;

    Anchor(Pose pose) {
        this.pose = pose;
    }

    public Pose getPose() {
        return pose;
    }

    public TrackingState getTrackingState() {
        return trackingState;
    }

    public void detach() {
        trackingState = TrackingState.STOPPED;
    }

    public String getCloudAnchorId() {
        return "";
    }

    public CloudAnchorState getCloudAnchorState() {
        return CloudAnchorState.NONE;
    }
}
