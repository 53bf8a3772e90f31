// Stand-in for ARCore's com.google.ar.core.Session: a device camera at a settable pose above a flat floor.
package com.google.ar.core;

import android.content.Context;
import android.util.Size;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Session {
    static final Size IMAGE_SIZE = new Size(640, 480);
    static final Size DEPTH_SIZE = new Size(160, 120);
    /** Focal length of the camera image, in image pixels per image width. */
    static final float FOCAL_PER_WIDTH = 0.8f;
    private static final long FRAME_INTERVAL_NS = 33_333_333L;

    /** Where the device camera stands: by default 1.2 m above the floor origin, looking straight down. */
    private static volatile Pose cameraPose = new Pose(new float[]{0f, 1.2f, 0f},
            new float[]{(float) -Math.sqrt(0.5), 0f, 0f, (float) Math.sqrt(0.5)});

    /** Stand-in only: moves the device camera (the pose ARCore would track) for the next update(). */
    public static void setCameraPose(Pose pose) {
        cameraPose = pose;
    }

    final Plane floor = new Plane(Pose.IDENTITY);
    Config config;
    private CameraConfig cameraConfig = new CameraConfig(IMAGE_SIZE);
    private boolean resumed;
    private int viewWidth, viewHeight;
    private boolean displayGeometryChanged = true;
    private long timestamp;

    public Session(Context context) throws UnavailableArcoreNotInstalledException, UnavailableApkTooOldException,
            UnavailableSdkTooOldException, UnavailableDeviceNotCompatibleException {
        config = new Config(this);
    }

    public void resume() throws CameraNotAvailableException {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public void close() {
        resumed = false;
    }

    public void configure(Config config) {
        this.config = config;
    }

    public List<CameraConfig> getSupportedCameraConfigs(CameraConfigFilter filter) {
        List<CameraConfig> configs = new ArrayList<>();
        // The device offers one 30 fps configuration that leaves the depth sensor unused.
        if (filter.targetFps.contains(CameraConfig.TargetFps.TARGET_FPS_30)
                && filter.depthSensorUsage.contains(CameraConfig.DepthSensorUsage.DO_NOT_USE)) {
            configs.add(new CameraConfig(IMAGE_SIZE));
        }
        return configs;
    }

    public void setCameraConfig(CameraConfig cameraConfig) {
        this.cameraConfig = cameraConfig;
    }

    public boolean isDepthModeSupported(Config.DepthMode mode) {
        return true;
    }

    public void setCameraTextureName(int textureId) {
    }

    public void setDisplayGeometry(int rotation, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        displayGeometryChanged = true;
    }

    @SuppressWarnings("unchecked")
    public <T extends Trackable> Collection<T> getAllTrackables(Class<T> filterType) {
        if (filterType.isInstance(floor) || filterType == Trackable.class) {
            return Collections.singletonList((T) floor);
        }
        return Collections.emptyList();
    }

    public Frame update() throws CameraNotAvailableException {
        if (!resumed) {
            throw new IllegalStateException("Session is paused");
        }
        timestamp += FRAME_INTERVAL_NS;
        boolean changed = displayGeometryChanged;
        displayGeometryChanged = false;
        return new Frame(this, new Camera(this, cameraPose), timestamp, changed);
    }

    Size imageSize() {
        return cameraConfig.getImageSize();
    }

    /** The view falls back to the image size until setDisplayGeometry is called. */
    Size viewSize() {
        return viewWidth > 0 && viewHeight > 0 ? new Size(viewWidth, viewHeight) : imageSize();
    }

    /** View pixels per image pixel: the image is scaled to cover the view and centred. */
    float viewScale() {
        Size view = viewSize();
        Size image = imageSize();
        return Math.max((float) view.getWidth() / image.getWidth(), (float) view.getHeight() / image.getHeight());
    }

    float imageFocalLength() {
        return FOCAL_PER_WIDTH * imageSize().getWidth();
    }
}
