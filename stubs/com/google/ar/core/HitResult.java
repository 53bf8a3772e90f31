// Stand-in for ARCore's com.google.ar.core.HitResult.
package com.google.ar.core;

public class HitResult {
    private final Trackable trackable;
    private final Pose hitPose;

    HitResult(Trackable trackable, Pose hitPose) {
        this.trackable = trackable;
        this.hitPose = hitPose;
    }

    public Trackable getTrackable() {
        return trackable;
    }

    public Pose getHitPose() {
        return hitPose;
    }

    /**
     * Never throws here, unlike ARCore, which can refuse when tracking is lost.
     */
    public Anchor createAnchor() {
        return new Anchor(hitPose);
    }
}
