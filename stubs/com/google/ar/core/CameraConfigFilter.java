// Stand-in for ARCore's com.google.ar.core.CameraConfigFilter.
package com.google.ar.core;

import java.util.EnumSet;

/**
 * The session argument is ignored here, whereas ARCore's filter is created against that session.
 */
public class CameraConfigFilter {
    EnumSet<CameraConfig.TargetFps> targetFps = EnumSet.allOf(CameraConfig.TargetFps.class);
    EnumSet<CameraConfig.DepthSensorUsage> depthSensorUsage = EnumSet.allOf(CameraConfig.DepthSensorUsage.class);

    public CameraConfigFilter(Session session) {
    }

    public CameraConfigFilter setTargetFps(EnumSet<CameraConfig.TargetFps> fps) {
        targetFps = fps;
        return this;
    }

    public CameraConfigFilter setDepthSensorUsage(EnumSet<CameraConfig.DepthSensorUsage> usage) {
        depthSensorUsage = usage;
        return this;
    }
}
