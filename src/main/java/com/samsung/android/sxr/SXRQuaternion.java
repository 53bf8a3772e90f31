package com.samsung.android.sxr;

/**
 * A four-component floating point vector representing a rotation
 */
public class SXRQuaternion {
    static {
        // Runs once, when the class is initialized, so it precedes every native call declared
        // below.
        SXRConfiguration.initLibrary();
    }

    /**
     * Fields are public and mutable, and nothing keeps the quaternion at unit length; arithmetic
     * such as add or lerp leaves it unnormalized.
     */
    public float x;
    public float y;
    public float z;
    public float w;

    native private static SXRQuaternion createRotationNativeEuler(float xAngleRad, float yAngleRad,
            float zAngleRad, int order);

    /**
     * Initialize the quaternion from a set of euler angles representing
     * rotation around the x, y, z axes.
     *
     * @param xAngleRad The angle in radians around the x-axis.
     * @param yAngleRad The angle in radians around the y-axis.
     * @param zAngleRad The angle in radians around the z-axis.
     * @param order  The rotation order to combine the rotations
     * around each axis.
     */
    public static SXRQuaternion createRotationEuler(float xAngleRad, float yAngleRad,
            float zAngleRad, SXRRotationOrder order) {
        // The order is passed as its ordinal, so the enum's declaration order must match the
        // native numbering.
        return createRotationNativeEuler(xAngleRad, yAngleRad, zAngleRad, order.ordinal());
    }

    /**
     * Initialize the quaternion from a set of euler angles representing
     * rotation around the x, y, z axes.
     *
     * @param vector 3 component euler angle vector (in radians)
     * @param order The rotation order to combine the rotations
     * around each axis.
     */
    public static SXRQuaternion createRotationEuler(SXRVector3f vector, SXRRotationOrder order)
    {
        // A null vector throws NullPointerException here.
        return createRotationEuler(vector.x, vector.y, vector.z, order);
    }

    native private void rotateNativeEuler(float x0, float y0, float z0, float w0,
            float xAngleRad, float yAngleRad, float zAngleRad, int order);

    /**
     * Rotates the quaternion by a set of euler angles around
     * the x, y, z axes.
     *
     * @param xAngleRad The angle in radians around the x-axis.
     * @param yAngleRad The angle in radians around the y-axis.
     * @param zAngleRad The angle in radians around the z-axis.
     * @param order The rotation order to combine the rotations
     * around each axis.
     */
    public SXRQuaternion rotateEuler(float xAngleRad, float yAngleRad, float zAngleRad, SXRRotationOrder order) {
        // Current components go in by value, and the native method returns nothing, so the rotated
        // result must be written into these fields.
        rotateNativeEuler(x, y, z, w, xAngleRad, yAngleRad, zAngleRad, order.ordinal());
        return this;
    }

    /**
     * Rotates the quaternion by a set of euler angles around
     * the x, y, z axes.
     *
     * @param vector 3 component euler angle vector (in radians)
     * @param order The rotation order to combine the rotations
     * around each axis.
     */
    public SXRQuaternion rotateEuler(SXRVector3f vector, SXRRotationOrder order)
    {
        return rotateEuler(vector.x, vector.y, vector.z, order);
    }

    native private static SXRQuaternion createRotationNativeAxis(float xAxis, float yAxis, float zAxis,
            float angleRad);

    /**
     * Initialize the quaternion from an axis and angle, that
     * is, the quaternion returned will produce a rotation
     * of {@code angleRad} radians around the given axis.
     *
     * @param xAxis The x-component of the rotation axis.
     * @param yAxis The y-component of the rotation axis.
     * @param zAxis The z-component of the rotation axis.
     * @param angleRad The angle in radians around the axis.
     *
     */
    public static SXRQuaternion createRotationAxis(float xAxis, float yAxis, float zAxis,
            float angleRad)
    {
        return createRotationNativeAxis(xAxis, yAxis, zAxis, angleRad);
    }

    /**
     * Initialize the quaternion from a 3d axis and angle, that
     * is, the quaternion returned will produce a rotation
     * of {@code angleRad} radians around the given {@code axis}.
     *
     * @param axis The rotation axis.
     * @param angleRad The angle in radians around the axis.
     */
    public static SXRQuaternion createRotationAxis(SXRVector3f axis, float angleRad)
    {
        return createRotationAxis(axis.x, axis.y, axis.z, angleRad);
    }

    /**
     * Initialize the quaternion so that it represents a
     * rotation of {@code angleRad} radians around the x-axis.
     *
     * @param angleRad The angle in radians around the x-axis.
     */
    native private static SXRQuaternion createRotationNativeX(float angleRad);

    public static SXRQuaternion createRotationX(float angleRad)
    {
        return createRotationNativeX(angleRad);
    }

    /**
     * Initialize the quaternion so that it represents a
     * rotation of {@code angleRad} radians around the y-axis.
     *
     * @param angleRad The angle in radians around the y-axis.
     */
    native private static SXRQuaternion createRotationNativeY(float angleRad);

    public static SXRQuaternion createRotationY(float angleRad)
    {
        return createRotationNativeY(angleRad);
    }

    /**
     * Initialize the quaternion so that it represents a
     * rotation of {@code angleRad} radians around the z-axis.
     *
     * @param angleRad The angle in radians around the z-axis.
     */
    native private static SXRQuaternion createRotationNativeZ(float angleRad);

    public static SXRQuaternion createRotationZ(float angleRad)
    {
        return createRotationNativeZ(angleRad);
    }

    /**
     * Same pattern as the Euler rotate: the components are copied in and the result is stored into
     * this instance.
     */
    native private void rotateNativeX(float x0, float y0, float z0, float w0, float angleRad);

    /**
     * Modifies the quaternion so that it represents a rotation about
     * the x-axis through {@code angleRad} radians.
     *
     * @param angleRad The angle in radians around the x-axis.
     */
    public SXRQuaternion rotateX(float angleRad)
    {
        rotateNativeX(x, y, z, w, angleRad);
        return this;
    }

    native private void rotateNativeY(float x0, float y0, float z0, float w0, float angleRad);

    /**
     * Modifies the quaternion so that it represents a rotation about the
     * y-axis from its current value through {@code angleRad} radians.
     *
     * @param angleRad The angle in radians around the y-axis.
     */
    public SXRQuaternion rotateY(float angleRad)
    {
        rotateNativeY(x, y, z, w, angleRad);
        return this;
    }

    native private void rotateNativeZ(float x0, float y0, float z0, float w0, float angleRad);

    /**
     * Modifies the quaternion so that it represents a rotation about the
     * z-axis from its current value through {@code angleRad} radians.
     *
     * @param angleRad The angle in radians around the z-axis.
     */
    public SXRQuaternion rotateZ(float angleRad)
    {
        rotateNativeZ(x, y, z, w, angleRad);
        return this;
    }

    native private void rotateNativeAxis(float x0, float y0, float z0, float w0, float xAxis, float yAxis,
            float zAxis, float angleRad);

    /**
     * Modifies the quaternion so that it represents a <em>rotation</em> about
     * the 3d axis from its current value through {@code angleRad} radians.
     *
     * @param xAxis The x-component of the axis which to rotate around.
     * @param yAxis The y-component of the axis which to rotate around.
     * @param zAxis The z-component of the axis which to rotate around.
     * @param angleRad The angle in radians around the axis.
     */
    public SXRQuaternion rotateAxis(float xAxis, float yAxis, float zAxis, float angleRad)
    {
        rotateNativeAxis(x, y, z, w, xAxis, yAxis, zAxis, angleRad);
        return this;
    }

    /**
     * Modifies the quaternion so that it represents a <em>rotation</em> about
     * {@code axis} from its current value through {@code angleRad} radians.
     *
     * @param axis The axis which to rotate around.
     *
     * @param angleRad The angle in radians around the axis.
     */
    public SXRQuaternion rotateAxis(SXRVector3f axis, float angleRad)
    {
        return rotateAxis(axis.x, axis.y, axis.z, angleRad);
    }

    /**
     * Components are stored as given, without normalization.
     */
    public SXRQuaternion(float x0, float y0, float z0, float w0) {
        x = x0;
        y = y0;
        z = z0;
        w = w0;
    }

    /**
     * Copy constructor.
     */
    public SXRQuaternion(SXRQuaternion quat) {
        x = quat.x;
        y = quat.y;
        z = quat.z;
        w = quat.w;
    }

    /**
     * Default constructor.
     * Constructs an identity quaternion.
     * (e.g. 0, 0, 0, 1)
     */
    public SXRQuaternion() {
        // Identity is (0, 0, 0, 1): no rotation.
        x = y = z = 0.0f;
        w = 1.0f;
    }

    private void set(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /**
     * Mutates and returns this for chaining; the static add copies first instead.
     */
    public SXRQuaternion add(SXRQuaternion rhsQuaternion)
    {
        x += rhsQuaternion.x;
        y += rhsQuaternion.y;
        z += rhsQuaternion.z;
        w += rhsQuaternion.w;
        return this;
    }

    /**
     * Add an offset to all quaternion's components.
     * @param offset
     * @return this quaternion
     */
    public SXRQuaternion add(float offset)
    {
        // The offset also goes to w, so the result is generally no longer a unit rotation.
        x += offset;
        y += offset;
        z += offset;
        w += offset;
        return this;
    }

    public SXRQuaternion subtract(SXRQuaternion rhsQuaternion)
    {
        x -= rhsQuaternion.x;
        y -= rhsQuaternion.y;
        z -= rhsQuaternion.z;
        w -= rhsQuaternion.w;
        return this;
    }

    /**
     * Subtract an offset from all quaternion's components.
     * @param offset
     * @return this quaternion
     */
    public SXRQuaternion subtract(float offset)
    {
        x -= offset;
        y -= offset;
        z -= offset;
        w -= offset;
        return this;
    }

    /**
     * Returns the Hamilton product of the two quaternions.
     * No normalization is done on the result.
     * The vector dot and cross products are used:
     * (qw, qv)(rw, rv) = (qw * rw - dot(qv, rv), qw * rv + rw * qv + cross(qv, rv))
     */
    public SXRQuaternion multiply(SXRQuaternion rhsQuaternion)
    {
        // Temporaries are needed because every formula reads the old x, y, z and w; assigning x
        // first would corrupt y0. Example: (1,0,0,0) * (0,1,0,0) = (0,0,1,0), while swapping the
        // operands gives (0,0,-1,0).
        float x0 = w * rhsQuaternion.x + x * rhsQuaternion.w + y * rhsQuaternion.z - z * rhsQuaternion.y;
        float y0 = w * rhsQuaternion.y + y * rhsQuaternion.w + z * rhsQuaternion.x - x * rhsQuaternion.z;
        float z0 = w * rhsQuaternion.z + z * rhsQuaternion.w + x * rhsQuaternion.y - y * rhsQuaternion.x;
        float w0 = w * rhsQuaternion.w - x * rhsQuaternion.x - y * rhsQuaternion.y - z * rhsQuaternion.z;
        x = x0;
        y = y0;
        z = z0;
        w = w0;
        return this;
    }

    /**
     * multiply quaternion's components by {@code value}.
     * @param value
     * @return this quaternion
     */
    public SXRQuaternion multiply(float value)
    {
        x *= value;
        y *= value;
        z *= value;
        w *= value;
        return this;
    }

    /**
     * divide quaternion's components by {@code value}.
     * @param value
     * @return this quaternion
     */
    public SXRQuaternion divide(float value)
    {
        // A zero divisor yields Infinity or NaN components, not an exception.
        x /= value;
        y /= value;
        z /= value;
        w /= value;
        return this;
    }

    /**
     * add two quaternions component-wise.
     * @param quaternion
     * @param rhsQuaternion
     * @return new quaternion
     */
    public static SXRQuaternion add(SXRQuaternion quaternion, SXRQuaternion rhsQuaternion)
    {
        // Static overloads copy the first argument, so neither input is modified.
        SXRQuaternion q = new SXRQuaternion(quaternion);
        return q.add(rhsQuaternion);
    }

    public static SXRQuaternion add(SXRQuaternion quaternion, float offset)
    {
        SXRQuaternion u = new SXRQuaternion(quaternion);
        return u.add(offset);
    }

    /**
     * subtract two quaternions component-wise.
     * @param quaternion
     * @param rhsQuaternion
     * @return new quaternion
     */
    public static SXRQuaternion subtract(SXRQuaternion quaternion, SXRQuaternion rhsQuaternion)
    {
        SXRQuaternion q = new SXRQuaternion(quaternion);
        return q.subtract(rhsQuaternion);
    }

    public static SXRQuaternion subtract(SXRQuaternion quaternion, float offset)
    {
        SXRQuaternion q = new SXRQuaternion(quaternion);
        return q.subtract(offset);
    }

    public static SXRQuaternion multiply(SXRQuaternion quaternion, SXRQuaternion rhsQuaternion)
    {
        SXRQuaternion q = new SXRQuaternion(quaternion);
        return q.multiply(rhsQuaternion);
    }

    public static SXRQuaternion multiply(SXRQuaternion quaternion, float scalar)
    {
        SXRQuaternion q = new SXRQuaternion(quaternion);
        return q.multiply(scalar);
    }

    public static SXRQuaternion divide(SXRQuaternion quaternion, float divisor)
    {
        SXRQuaternion q = new SXRQuaternion(quaternion);
        return q.divide(divisor);
    }

    native private SXRVector3f transformNativeVector(float x0, float y0, float z0, float w0, float valueX,
            float valueY, float valueZ);

    /**
     * Returns the given vector rotated by the quaternion.
     *
     * @param value
     * @return new, rotated vector
     */
    public SXRVector3f transformVector(SXRVector3f value)
    {
        // Passes components by value and returns the vector produced natively.
        return transformNativeVector(x, y, z, w, value.x, value.y, value.z);
    }

    native private SXRVector3f getNativeEulerAnglesXYZ(float x0, float y0, float z0, float w0);

    public SXRVector3f getEulerAnglesXYZ()
    {
        return getNativeEulerAnglesXYZ(x, y, z, w);
    }

    public float getEulerAnglesZ() {
        // Yaw from a unit quaternion, in radians within [-pi, pi]. Example: (0, 0, 0.7071, 0.7071)
        // gives atan2(1.0, 0.0) = pi/2.
        return (float) Math.atan2((w * z + x * y) * 2.0f, 1.0f - (y * y + z * z) * 2.0f);
    }

    /**
     * Returns a new identity quaternion.
     * @return identity quaternion
     */
    public static SXRQuaternion getIdentity()
    {
        // A fresh instance each call, so callers may mutate it freely.
        return new SXRQuaternion(0.0f, 0.0f, 0.0f, 1.0f);
    }

    /**
     * Modifies the quaternion so that it is an identity quaternion.
     */
    public SXRQuaternion identity()
    {
        x = y = z = 0.0f;
        w = 1.0f;
        return this;
    }

    /**
     * Returns true if the quaternion is close to being an identity
     * quaternion.
     */
    public boolean isIdentity(float epsilon)
    {
        // Compares components only, so (0, 0, 0, -1) returns false even though it describes the
        // same rotation.
        return isEqual(getIdentity(), epsilon);
    }

    /**
     * Inverts non-zero length quaternions.
     */
    public SXRQuaternion inverse()
    {
        // Conjugate divided by the squared length. Example: (0, 0, 0, 2) gives factor 0.25 and (0,
        // 0, 0, 0.5). A zero quaternion makes factor Infinity and every component NaN.
        float factor = 1.0f / (x * x + y * y + z * z + w * w);
        x = -x * factor;
        y = -y * factor;
        z = -z * factor;
        w *= factor;
        return this;
    }

    /**
     * For unit length quaternions, returns a quaternion that takes a
     * rotation around the same axis but the angle multiplied by
     * {@code exp}.
     */
    public SXRQuaternion exponent(float exp, float epsilon)
    {
        // Half of the rotation angle, in [0, pi] because the square root is non-negative. It must
        // be taken before w is overwritten below.
        float angle = (float) Math.atan2(Math.sqrt(x*x + y*y + z*z), w);
        float sinY = (float) Math.sin(angle);

        w = (float)Math.cos(exp * angle);
        // sin(exp*a)/sin(a) tends to exp as a tends to 0, so the small-angle branch avoids
        // dividing by a near-zero sine. Example: 90 degrees about z, (0, 0, 0.7071, 0.7071) with
        // exp 2, gives angle pi/4, w = 0, scale 1.4142, result (0, 0, 1, 0).
        sinY = (float) ((float) Math.abs(angle) < epsilon ? (float) exp : Math.sin(exp * angle) / sinY);

        x *= sinY;
        y *= sinY;
        z *= sinY;

        return this;
    }

    /**
     * Get the length of the quaternion.
     *
     * @return length of quaternion.
     */
    public float getLength() {
        return (float) Math.sqrt(x * x + y * y + z * z + w * w);
    }

    /**
     * Gets the dot product of two quaternions.  This gives a quantitative
     * measure of how "far apart" the two quaternions are, with a larger
     * dot product giving a smaller measure of "distance."
     *
     * @param quaternion Quaternion factor.
     * @return dot product of two quaternions.
     */
    public float getDotProduct(SXRQuaternion quaternion) {
        return x * quaternion.x + y * quaternion.y + z * quaternion.z + w * quaternion.w;
    }

    /**
     * Normalize the quaternion.
     */
    public SXRQuaternion normalize() {
        // A zero-length quaternion is returned unchanged rather than divided into NaN.
        float dist = getLength();
        if (dist != 0.0f)
        {
            divide(dist);
        }
        return this;
    }

    public boolean isEqual(SXRQuaternion rhsQuaternion, float epsilon) {
        // Absolute, inclusive tolerance per component; q and -q compare unequal.
        return (Math.abs(rhsQuaternion.x - x) <= epsilon
                && Math.abs(rhsQuaternion.y - y) <= epsilon
                && Math.abs(rhsQuaternion.z - z) <= epsilon
                && Math.abs(rhsQuaternion.w - w) <= epsilon);
    }

    native private void interpolateNativeSpherically(float x0, float y0,
                                                     float z0, float w0, float toX, float toY, float toZ, float toW,
                                                     float coeff, float epsilon);

    /**
     * Interpolates spherically between this quaternion and {@code to} by the given
     * amount and stores the result.
     *
     * @param to
     * @param coeff
     *            Coefficient between 0.0 and 1.0
     * @param epsilon
     */
    public SXRQuaternion interpolateSpherically(SXRQuaternion to, float coeff,
                                                float epsilon) {
        // The native method returns nothing, so the interpolated result must be written into these
        // fields.
        interpolateNativeSpherically(x, y, z, w, to.x, to.y, to.z, to.w, coeff, epsilon);
        return this;
    }

    /**
     * Interpolates linearly, component by component, between this quaternion
     * and {@code to} by the given amount and stores the result. No
     * normalization is done on the result.
     *
     * @param to quaternion
     * @param coeff
     *            Coefficient between 0.0 and 1.0
     */
    public SXRQuaternion interpolateLineary(SXRQuaternion to, float coeff) {
        // Example: coeff 0.5 from identity toward (0, 0, 1, 0) gives (0, 0, 0.5, 0.5), whose
        // length is 0.7071, so normalize afterwards if a rotation is needed.
        this.x += (to.x - this.x) * coeff;
        this.y += (to.y - this.y) * coeff;
        this.z += (to.z - this.z) * coeff;
        this.w += (to.w - this.w) * coeff;
        return this;
    }

    native private void interpolateNormalizedNative(float x0, float y0,
            float z0, float w0, float toX, float toY, float toZ, float toW,
            float coeff, boolean reduceTo360);

    /**
     * Interpolates between this quaternion and {@code to} by the given
     * amount and stores the normalized result.
     *
     * @param to quaternion
     * @param coeff
     *            Coefficient between 0.0 and 1.0
     * @param reduceTo360 whether the rotation is reduced to 360 degrees
     */
    public SXRQuaternion interpolateNormalized(SXRQuaternion to, float coeff,
            boolean reduceTo360) {
        interpolateNormalizedNative(x, y, z, w, to.x, to.y, to.z, to.w, coeff, reduceTo360);
        return this;
    }

    /**
     * This private native overload shares the public method's name and differs only in parameters.
     */
    native private void setDirection(float x0, float y0, float z0, float w0, float dirX, float dirY, float dirZ);

    /**
     * Sets the quaternion to the rotation that points the forward vector
     * in the given direction.
     *
     * @param direction SXRVector3f to be used for calculating the quaternion rotation
     */
    public SXRQuaternion setDirection(SXRVector3f direction)
    {
        // The native method receives the current components but returns nothing, so the new
        // rotation must be written into these fields.
        setDirection(x, y, z, w, direction.x, direction.y, direction.z);
        return this;
    }

    native private SXRVector3f getDirection(float x0, float y0, float z0, float w0);

    /**
     * Get the direction of the forward vector of this quaternion.
     *
     * @return The direction that a forward vector would rotate to with this
     *         quaternion applied
     */
    public SXRVector3f getDirection()
    {
        return getDirection(x, y, z, w);
    }

    @Override
    public String toString() {
        // Printed in field order, with w last.
        return "(" + x + ", " + y + ", " + z + ", " + w + ")";
    }
}
