// Stand-in for ARCore's com.google.ar.core.Pose: a rigid transform, translation plus unit quaternion.
package com.google.ar.core;

public class Pose {
    public static final Pose IDENTITY = new Pose(new float[]{0f, 0f, 0f}, new float[]{0f, 0f, 0f, 1f});

    private final float tx, ty, tz;
    private final float qx, qy, qz, qw;

    /** translation is (x, y, z) in metres; rotation is the quaternion (x, y, z, w). */
    public Pose(float[] translation, float[] rotation) {
        tx = translation[0];
        ty = translation[1];
        tz = translation[2];
        qx = rotation[0];
        qy = rotation[1];
        qz = rotation[2];
        qw = rotation[3];
    }

    public float tx() { return tx; }
    public float ty() { return ty; }
    public float tz() { return tz; }
    public float qx() { return qx; }
    public float qy() { return qy; }
    public float qz() { return qz; }
    public float qw() { return qw; }

    /** Rotates a vector by this pose's rotation (no translation). */
    public float[] rotateVector(float[] v) {
        // v' = v + 2w (q x v) + 2 q x (q x v)
        float cx = qy * v[2] - qz * v[1];
        float cy = qz * v[0] - qx * v[2];
        float cz = qx * v[1] - qy * v[0];
        float ccx = qy * cz - qz * cy;
        float ccy = qz * cx - qx * cz;
        float ccz = qx * cy - qy * cx;
        return new float[]{v[0] + 2 * (qw * cx + ccx), v[1] + 2 * (qw * cy + ccy), v[2] + 2 * (qw * cz + ccz)};
    }

    /** Writes axis 0, 1 or 2 (x, y, z) of the pose's local frame, times scale, into out. */
    public void getTransformedAxis(int axis, float scale, float[] out, int offset) {
        float[] unit = new float[3];
        unit[axis] = 1f;
        float[] r = rotateVector(unit);
        out[offset] = r[0] * scale;
        out[offset + 1] = r[1] * scale;
        out[offset + 2] = r[2] * scale;
    }

    /** Writes the 4x4 column-major matrix of this pose. */
    public void toMatrix(float[] dest, int offset) {
        float[] x = rotateVector(new float[]{1f, 0f, 0f});
        float[] y = rotateVector(new float[]{0f, 1f, 0f});
        float[] z = rotateVector(new float[]{0f, 0f, 1f});
        float[] m = {x[0], x[1], x[2], 0f, y[0], y[1], y[2], 0f, z[0], z[1], z[2], 0f, tx, ty, tz, 1f};
        System.arraycopy(m, 0, dest, offset, 16);
    }

    @Override
    public String toString() {
        return "t:[x:" + tx + ", y:" + ty + ", z:" + tz + "], q:[x:" + qx + ", y:" + qy + ", z:" + qz + ", w:" + qw + "]";
    }
}
