// Stand-in for ARCore's com.google.ar.core.Camera: matrices from the stand-in camera's pose and intrinsics.
package com.google.ar.core;

import android.util.Size;

public class Camera {
    private final Session session;
    private final Pose pose;

    Camera(Session session, Pose pose) {
        this.session = session;
        this.pose = pose;
    }

    public Pose getPose() {
        return pose;
    }

    public TrackingState getTrackingState() {
        return TrackingState.TRACKING;
    }

    public CameraIntrinsics getImageIntrinsics() {
        Size image = session.imageSize();
        return new CameraIntrinsics(session.imageFocalLength(), image.getWidth(), image.getHeight());
    }

    /** OpenGL projection (column-major) of the view, whose focal length is the image's scaled to the view. */
    public void getProjectionMatrix(float[] dest, int offset, float near, float far) {
        Size view = session.viewSize();
        float focal = session.imageFocalLength() * session.viewScale();
        float[] m = new float[16];
        m[0] = 2f * focal / view.getWidth();
        m[5] = 2f * focal / view.getHeight();
        m[10] = -(far + near) / (far - near);
        m[11] = -1f;
        m[14] = -2f * far * near / (far - near);
        System.arraycopy(m, 0, dest, offset, 16);
    }

    /** The inverse of the camera pose (column-major). */
    public void getViewMatrix(float[] dest, int offset) {
        float[] m = new float[16];
        pose.toMatrix(m, 0);
        float[] v = new float[16];
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                v[c * 4 + r] = m[r * 4 + c];
            }
            v[12 + r] = -(m[r * 4] * m[12] + m[r * 4 + 1] * m[13] + m[r * 4 + 2] * m[14]);
        }
        v[15] = 1f;
        System.arraycopy(v, 0, dest, offset, 16);
    }
}
