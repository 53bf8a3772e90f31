/*
 * An immutable float quaternion (w and vector part x, y, z) with Hamilton product, conjugate,
 * norm, normalisation, scalar multiply and vector rotation. Each static operation accepts any
 * Quaternion, and the matching instance method passes this to it. Because Quaternion extends Vec3,
 * a quaternion can also be used where a vector is expected, and rotate reads q's vector part that
 * way.
 */
package com.samsung.android.ruler.measure;

public class MyQuaternion implements Quaternion {
    private final float w;
    private final float x;
    private final float y;
    private final float z;

    public MyQuaternion(Quaternion Q) {
        // copy constructor
        w = Q.getW();
        x = Q.getX();
        y = Q.getY();
        z = Q.getZ();
    }

    public MyQuaternion (float w, float x, float y, float z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public MyQuaternion (float w, Vec3 q) {
        this.w = w;
        this.x = q.getX();
        this.y = q.getY();
        this.z = q.getZ();
    }

    /**
     * For a unit axis the result is a unit quaternion. Example: axis (0, 0, 1) with angle π/2
     * gives w = z = cos(π/4) ≈ 0.7071.
     */
    public MyQuaternion(Vec3 v, double angle) {
        // angle is in radians
        double scaleFactor = Math.sin(angle / 2);
        x = (float)(v.getX() * scaleFactor);
        y = (float)(v.getY() * scaleFactor);
        z = (float)(v.getZ() * scaleFactor);
        w = (float)Math.cos(angle / 2);
    }

    @Override
    public float getW() {
        return w;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public float getZ() {
        return z;
    }

    public static float norm(Quaternion a) {
        return (float)
            Math.sqrt(a.getW() * a.getW() +
                      a.getX() * a.getX() +
                      a.getY() * a.getY() +
                      a.getZ() * a.getZ());
    }

    public float norm() {
        return norm(this);
    }


    public static MyQuaternion unit(Quaternion q) {
        final float l = norm(q);
        // Within a tolerance of 1e-6 the input is returned as is when it is already a
        // MyQuaternion. A zero norm makes m infinite, and every component becomes NaN.
        if (Math.abs(l - 1.0f) < 1.0e-6f) {
            // already a unit quaternion, only make sure the result is a MyQuaternion
            return (q instanceof MyQuaternion) ? (MyQuaternion)q : new MyQuaternion(q.getW(), q.getX(), q.getY(), q.getZ());
        } else {
            final float m = 1/l;
            return new MyQuaternion(q.getW() * m, q.getX() * m, q.getY() * m, q.getZ() * m);
        }
    }

    public MyQuaternion unit() {
        return unit(this);
    }

    public static MyQuaternion conj(Quaternion a){
        return new MyQuaternion(a.getW(), -a.getX(), -a.getY(), -a.getZ());
    }

    public MyQuaternion conj(){
        return conj(this);
    }

    /**
     * The Hamilton product is not commutative. Example: i = (0, 1, 0, 0) times j = (0, 0, 1, 0)
     * gives k = (0, 0, 0, 1), while j·i gives −k.
     */
    public static MyQuaternion times(Quaternion a, Quaternion b) {
        float r, i, j, k;
        r = a.getW() * b.getW() - a.getX() * b.getX() - a.getY() * b.getY() - a.getZ() * b.getZ();
        i = a.getY() * b.getZ() - a.getZ() * b.getY() + a.getW() * b.getX() + a.getX() * b.getW();
        j = a.getZ() * b.getX() - a.getX() * b.getZ() + a.getW() * b.getY() + a.getY() * b.getW();
        k = a.getX() * b.getY() - a.getY() * b.getX() + a.getW() * b.getZ() + a.getZ() * b.getW();
        return new MyQuaternion(r, i, j, k);
    }

    /**
     * Builds the standard expansion of q·v·q*: 2(u·v)u + (s² − u·u)v + 2s(u×v). It does not
     * normalise q, so a non-unit q also scales v.
     */
    public static MyVec3 rotate(Quaternion q, Vec3 v) {
        MyVec3 u = new MyVec3(q);
        float s  = q.getW();

        float lUV = MyVec3.dot(u, v);
        float lUU = MyVec3.dot(u, u);
        MyVec3 cUV = MyVec3.cross(u,v);

        MyVec3 vr = new MyVec3(0,0,0);
        vr = vr.muladd(u , 2f * lUV);
        vr = vr.muladd(v , s * s - lUU);
        vr = vr.muladd(cUV,2f * s);

        return vr;
    }

    public MyQuaternion times(Quaternion b) {
        return times(this, b);
    }

    @Override
    public String toString() {
        return String.format("Qwxyz=[%f, %f, %f, %f]", w, x, y, z);
    }

    public static boolean isNaN(Quaternion Q){
        return (Float.isNaN(Q.getW()) || Float.isNaN(Q.getX()) || Float.isNaN(Q.getY()) || Float.isNaN(Q.getZ()));
    }

    public MyQuaternion mul(float a) {
        return mul(this, a);
    }

    public static MyQuaternion mul(Quaternion a, float b) {
        return new MyQuaternion(a.getW() * b, a.getX() * b, a.getY() * b, a.getZ() * b);
    }
}
