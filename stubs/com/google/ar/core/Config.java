// Stand-in for ARCore's com.google.ar.core.Config.
package com.google.ar.core;

public class Config {
    public enum FocusMode { FIXED, AUTO }

    public enum LightEstimationMode { DISABLED, AMBIENT_INTENSITY, ENVIRONMENTAL_HDR }

    public enum UpdateMode { BLOCKING, LATEST_CAMERA_IMAGE }

    public enum DepthMode { DISABLED, AUTOMATIC }

    private DepthMode depthMode = DepthMode.DISABLED;

    public Config(Session session) {
    }

    /**
     * This and the next two setters ignore their mode, which ARCore stores.
     */
    public Config setFocusMode(FocusMode mode) {
        return this;
    }

    public Config setLightEstimationMode(LightEstimationMode mode) {
        return this;
    }

    public Config setUpdateMode(UpdateMode mode) {
        return this;
    }

    public Config setDepthMode(DepthMode mode) {
        depthMode = mode;
        return this;
    }

    public DepthMode getDepthMode() {
        return depthMode;
    }
}
