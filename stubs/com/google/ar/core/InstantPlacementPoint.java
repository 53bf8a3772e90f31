// Stand-in for ARCore's com.google.ar.core.InstantPlacementPoint (instant placement is off here).
package com.google.ar.core;

public class InstantPlacementPoint implements Trackable {
    private InstantPlacementPoint() {
    }

    @Override
    public TrackingState getTrackingState() {
        return TrackingState.TRACKING;
    }
}
