// Stand-in for ARCore's com.google.ar.core.Point (a feature point; the stand-in's world has none).
package com.google.ar.core;

public class Point implements Trackable {
    public enum OrientationMode {
        INITIALIZED_TO_IDENTITY,
        ESTIMATED_SURFACE_NORMAL
    }

    private Point() {
    }

    public OrientationMode getOrientationMode() {
        return OrientationMode.INITIALIZED_TO_IDENTITY;
    }

    @Override
    public TrackingState getTrackingState() {
        return TrackingState.TRACKING;
    }
}
