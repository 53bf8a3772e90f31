// Stand-in for ARCore's com.google.ar.core.PointCloud: the stand-in world has no feature points.
package com.google.ar.core;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class PointCloud implements AutoCloseable {
    private final long timestamp;

    PointCloud(long timestamp) {
        this.timestamp = timestamp;
    }

    /** (x, y, z, confidence) per point. */
    public FloatBuffer getPoints() {
        return FloatBuffer.allocate(0);
    }

    public IntBuffer getIds() {
        return IntBuffer.allocate(0);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void release() {
    }

    @Override
    public void close() {
        release();
    }
}
