// Stand-in for ARCore's com.google.ar.core.CameraConfig.
package com.google.ar.core;

import android.util.Size;

public class CameraConfig {
    public enum TargetFps {
        TARGET_FPS_30,
        TARGET_FPS_60
    }

    public enum DepthSensorUsage {
        REQUIRE_AND_USE,
        DO_NOT_USE
    }

    private final Size imageSize;

    CameraConfig(Size imageSize) {
        this.imageSize = imageSize;
    }

    /** Size of the CPU camera image. */
    public Size getImageSize() {
        return imageSize;
    }
}
