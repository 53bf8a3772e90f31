// Stand-in for ARCore's com.google.ar.core.Frame: one update of the stand-in camera over its floor.
package com.google.ar.core;

import android.graphics.ImageFormat;
import android.media.Image;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

public class Frame {
    private final Session session;
    private final Camera camera;
    private final long timestamp;
    private final boolean displayGeometryChanged;

    Frame(Session session, Camera camera, long timestamp, boolean displayGeometryChanged) {
        this.session = session;
        this.camera = camera;
        this.timestamp = timestamp;
        this.displayGeometryChanged = displayGeometryChanged;
    }

    public Camera getCamera() {
        return camera;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean hasDisplayGeometryChanged() {
        return displayGeometryChanged;
    }

    /** Intersects the ray through view pixel (x, y) with the floor. */
    public List<HitResult> hitTest(float x, float y) {
        // Only the one floor plane is tested, so there is at most one hit; ARCore tests every
        // tracked plane and point.
        List<HitResult> hits = new ArrayList<>();
        Size view = session.viewSize();
        float focal = session.imageFocalLength() * session.viewScale();
        Pose pose = camera.getPose();
        float[] ray = pose.rotateVector(new float[]{(x - view.getWidth() / 2f) / focal,
                -(y - view.getHeight() / 2f) / focal, -1f});
        Pose floorPose = session.floor.getCenterPose();
        float height = pose.ty() - floorPose.ty();
        if (height <= 0f || ray[1] >= 0f) {
            return hits;
        }
        float t = -height / ray[1];
        Pose hitPose = new Pose(new float[]{pose.tx() + t * ray[0], floorPose.ty(), pose.tz() + t * ray[2]},
                new float[]{floorPose.qx(), floorPose.qy(), floorPose.qz(), floorPose.qw()});
        if (session.floor.isPoseInPolygon(hitPose)) {
            hits.add(new HitResult(session.floor, hitPose));
        }
        return hits;
    }

    public void transformCoordinates2d(Coordinates2d inputCoordinates, float[] inputVertices2d,
                                       Coordinates2d outputCoordinates, float[] outputVertices2d) {
        Size view = session.viewSize();
        Size image = session.imageSize();
        float scale = session.viewScale();
        // The display rotation passed to Session.setDisplayGeometry is never applied here, while
        // ARCore's transform accounts for it.
        for (int i = 0; i + 1 < inputVertices2d.length; i += 2) {
            float x = inputVertices2d[i];
            float y = inputVertices2d[i + 1];
            // To view pixels ...
            switch (inputCoordinates) {
                case IMAGE_PIXELS:
                    x = (x - image.getWidth() / 2f) * scale + view.getWidth() / 2f;
                    y = (y - image.getHeight() / 2f) * scale + view.getHeight() / 2f;
                    break;
                case TEXTURE_NORMALIZED:
                    x = (x - 0.5f) * image.getWidth() * scale + view.getWidth() / 2f;
                    y = (y - 0.5f) * image.getHeight() * scale + view.getHeight() / 2f;
                    break;
                case OPENGL_NORMALIZED_DEVICE_COORDINATES:
                    x = (x + 1f) / 2f * view.getWidth();
                    y = (1f - y) / 2f * view.getHeight();
                    break;
                default:
                    break;
            }
            // ... and on to the output space.
            switch (outputCoordinates) {
                case IMAGE_PIXELS:
                    x = (x - view.getWidth() / 2f) / scale + image.getWidth() / 2f;
                    y = (y - view.getHeight() / 2f) / scale + image.getHeight() / 2f;
                    break;
                case TEXTURE_NORMALIZED:
                    x = (x - view.getWidth() / 2f) / scale / image.getWidth() + 0.5f;
                    y = (y - view.getHeight() / 2f) / scale / image.getHeight() + 0.5f;
                    break;
                case OPENGL_NORMALIZED_DEVICE_COORDINATES:
                    x = x / view.getWidth() * 2f - 1f;
                    y = 1f - y / view.getHeight() * 2f;
                    break;
                default:
                    break;
            }
            outputVertices2d[i] = x;
            outputVertices2d[i + 1] = y;
        }
    }

    /**
     * The planes hold zero bytes, where ARCore's image carries the camera pixels.
     */
    public Image acquireCameraImage() {
        Size image = session.imageSize();
        return new FrameImage(ImageFormat.YUV_420_888, image.getWidth(), image.getHeight(), timestamp);
    }

    /** Only while the session is configured for depth, as in ARCore. */
    public Image acquireDepthImage() {
        if (session.config.getDepthMode() != Config.DepthMode.AUTOMATIC) {
            throw new IllegalStateException("Depth mode is not enabled");
        }
        return new FrameImage(ImageFormat.DEPTH16, Session.DEPTH_SIZE.getWidth(), Session.DEPTH_SIZE.getHeight(), timestamp);
    }

    public PointCloud acquirePointCloud() {
        return new PointCloud(timestamp);
    }
}
